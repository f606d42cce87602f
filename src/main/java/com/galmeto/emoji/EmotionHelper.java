/*
 * A singleton, made on first use, holds one kind ("默认") with eight faces in insertion order, plus
 * an index from code to picture built from the same list. parseEmojiText finds each bracketed
 * token in a text, looks it up in that index, and lays a picture span over the tokens it knows.
 */
package com.galmeto.emoji;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;

import androidx.core.content.ContextCompat;

import com.quararen.ut.ViewUtil;
import com.galmeto.emoji.bean.FaceModel;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The emoji set, by kind, and the drawing of emoji codes in text as pictures.
 */
public class EmotionHelper {

    /**
     * This matches "[", then one or more characters that are not brackets, then "]". In
     * "a[微笑]b[x]" it finds "[微笑]" at 1 to 5 and also "[x]". In "[[微笑]]" it matches only the inner
     * "[微笑]".
     */
    private static final Pattern EMOJI_PATTERN = Pattern.compile("\\[[^\\[\\]]+\\]");

    private static EmotionHelper instance;

    /**
     * Insertion order is kept, so kinds come out in the order they were put in.
     */
    private final LinkedHashMap<String, List<FaceModel>> faceModelMap = new LinkedHashMap<>();
    private final Map<String, Integer> resIds = new LinkedHashMap<>();

    private EmotionHelper() {
        List<FaceModel> faces = new ArrayList<>();
        faces.add(new FaceModel("[微笑]", R.drawable.emoji_smile));
        faces.add(new FaceModel("[大笑]", R.drawable.emoji_laugh));
        faces.add(new FaceModel("[害羞]", R.drawable.emoji_shy));
        faces.add(new FaceModel("[流泪]", R.drawable.emoji_cry));
        faces.add(new FaceModel("[生气]", R.drawable.emoji_angry));
        faces.add(new FaceModel("[爱心]", R.drawable.emoji_heart));
        faces.add(new FaceModel("[点赞]", R.drawable.emoji_like));
        faces.add(new FaceModel("[玫瑰]", R.drawable.emoji_rose));
        faceModelMap.put("默认", faces);
        for (FaceModel face : faces) {
            resIds.put(face.getName(), face.getResId());
        }
    }

    /**
     * Synchronized, so threads calling at the same time on first use get one shared instance.
     */
    public static synchronized EmotionHelper getInstance() {
        if (instance == null) {
            instance = new EmotionHelper();
        }
        return instance;
    }

    public LinkedHashMap<String, List<FaceModel>> getFaceModelMap() {
        // This returns the live map, not a copy.
        return faceModelMap;
    }

    /**
     * The faces of one kind; empty for an unknown kind.
     */
    public List<FaceModel> getFaceModelList(String kind) {
        List<FaceModel> list = faceModelMap.get(kind);
        // The empty list for an unknown kind is new on each call and is not stored in the map.
        return list == null ? new ArrayList<>() : list;
    }

    /**
     * 0 for an unknown code.
     */
    public int getEmojiResId(String name) {
        Integer resId = resIds.get(name);
        return resId == null ? 0 : resId;
    }

    /**
     * Puts each known emoji code in the text under its picture; other text is left as it is.
     */
    public static SpannableStringBuilder parseEmojiText(Context context, SpannableStringBuilder text) {
        if (text == null) {
            return new SpannableStringBuilder();
        }
        int size = ViewUtil.dip2px(20);
        Matcher matcher = EMOJI_PATTERN.matcher(text);
        while (matcher.find()) {
            int resId = getInstance().getEmojiResId(matcher.group());
            // Unknown tokens stay as plain text.
            if (resId == 0) {
                continue;
            }
            Drawable drawable = ContextCompat.getDrawable(context, resId);
            if (drawable == null) {
                continue;
            }
            // Without bounds the drawable would have an empty rectangle and ImageSpan would draw
            // nothing visible.
            drawable.setBounds(0, 0, size, size);
            // The span goes on the builder that was passed in, so the caller's object is changed
            // and returned. Exclusive edges keep text typed next to a token outside its picture.
            text.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM), matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return text;
    }
}
