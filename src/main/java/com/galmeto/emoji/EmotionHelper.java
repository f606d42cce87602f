package com.galmeto.emoji;

import android.content.Context;
import android.text.SpannableStringBuilder;

/** Emoji codes in text. No emoji pictures are bundled here, so codes stay as their text. */
public class EmotionHelper {
    public static SpannableStringBuilder parseEmojiText(Context context, SpannableStringBuilder text) {
        return text;
    }
}
