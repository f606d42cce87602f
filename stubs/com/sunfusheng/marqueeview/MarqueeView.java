/** Stand-in for MarqueeView 1.x (not served): a ViewFlipper that turns through one line of text per item. TextMarView reflects the private field textColor. */
package com.sunfusheng.marqueeview;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.util.List;

public class MarqueeView<T> extends ViewFlipper {
    private int textColor = Color.BLACK;

    public MarqueeView(Context context) {
        this(context, null);
    }

    public MarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFlipInterval(3000);
        setInAnimation(context, android.R.anim.fade_in);
        setOutAnimation(context, android.R.anim.fade_out);
    }

    /** Shows each item's text in turn; flips only when there is more than one. */
    public void startWithList(List<T> items) {
        stopFlipping();
        removeAllViews();
        for (T item : items) {
            TextView text = new TextView(getContext());
            text.setText(String.valueOf(item));
            text.setTextColor(textColor);
            text.setSingleLine();
            text.setEllipsize(TextUtils.TruncateAt.END);
            text.setGravity(Gravity.CENTER_VERTICAL);
            addView(text);
        }
        if (items.size() > 1) {
            startFlipping();
        }
    }
}
