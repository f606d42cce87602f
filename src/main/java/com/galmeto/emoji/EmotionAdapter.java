/*
 * Always reports EmoticonView.EMOJI_PER_PAGE cells, whatever the number of faces. Faces fill the
 * cells from index 0. The cells between the last face and the final cell stay blank.
 */
package com.galmeto.emoji;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.quararen.ut.ViewUtil;
import com.galmeto.emoji.bean.FaceModel;

import java.util.List;

/**
 * One page of the emoji grid: its faces, then the delete key in the last cell.
 */
public class EmotionAdapter extends BaseAdapter {

    /**
     * Set by the screen hosting the picker: inside a live room, or forced to the dark palette.
     */
    public static boolean isInRoom = false;
    public static boolean isForceDark = false;

    private final Context context;
    private final List<FaceModel> faceModels;

    public EmotionAdapter(Context context, List<FaceModel> faceModels) {
        this.context = context;
        this.faceModels = faceModels;
    }

    @Override
    public int getCount() {
        return EmoticonView.EMOJI_PER_PAGE;
    }

    @Override
    public Object getItem(int position) {
        // Cells past the page's faces have no item.
        return position < faceModels.size() ? faceModels.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused only if it is an ImageView, and its size is set again on every
        // bind.
        ImageView imageView = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(context);
        int size = ViewUtil.dip2px(30);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(size, size));
        if (position == EmoticonView.EMOJI_PER_PAGE - 1) {
            // The static flags are read at bind time, so a change affects every adapter the next
            // time it binds.
            imageView.setImageResource(isInRoom || isForceDark ? R.drawable.emoji_del_dark : R.drawable.emoji_del);
        } else if (position < faceModels.size()) {
            imageView.setImageResource(faceModels.get(position).getResId());
        } else {
            // Clears any face left on a recycled view.
            imageView.setImageDrawable(null);
        }
        return imageView;
    }
}
