package com.galmeto.lib_giftview.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/** The "chance up" mark over the Maotai entry: pops up and fades when a Maotai gift is cheered. */
public class MaotaiChanceIncreaseView extends AppCompatTextView {

    public MaotaiChanceIncreaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startAnim() {
        setAlpha(1f);
        setScaleX(0.5f);
        setScaleY(0.5f);
        setVisibility(VISIBLE);
        animate().scaleX(1f).scaleY(1f).setDuration(400)
                .withEndAction(() -> animate().alpha(0f).setDuration(400).withEndAction(() -> setVisibility(GONE)).start())
                .start();
    }
}
