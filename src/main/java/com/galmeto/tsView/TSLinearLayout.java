/*
 * Shows one yellow number centred in a LinearLayout: the constructor builds its only TextView
 * child, setNumber writes the text, and destroy blanks it so the view can be filled again later.
 */
package com.galmeto.tsView;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/** The prize pool shown over the gift panel: its number, cleared by destroy. */
public class TSLinearLayout extends LinearLayout {

    private final TextView tvNumber;

    public TSLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        tvNumber = new TextView(context);
        tvNumber.setTextColor(Color.YELLOW);
        addView(tvNumber);
    }

    public void setNumber(String number) {
        tvNumber.setText(number);
    }

    public void destroy() {
        tvNumber.setText("");
    }
}
