/*
 * An image view that places itself at one point and animates to another over 600 ms, reporting to
 * the given listener.
 */
package com.galmeto.lib_giftview.view;

import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Point;

import androidx.appcompat.widget.AppCompatImageView;

import com.galmeto.lib_giftview.R;

/** A Maotai bottle that flies from one point to another. */
public class MaotaiCheersGiftView extends AppCompatImageView {

    public MaotaiCheersGiftView(Context context) {
        super(context);
        setImageResource(R.drawable.gift_maotai_bottle);
    }

    public void startAnim(Point from, Point to, AnimatorListenerAdapter listener) {
        setX(from.x);
        setY(from.y);
        // x and y are positions within the parent, so both points must be in the parent's
        // coordinates. The listener stays on this view's animator for later animations as well.
        animate().x(to.x).y(to.y).setDuration(600).setListener(listener).start();
    }
}
