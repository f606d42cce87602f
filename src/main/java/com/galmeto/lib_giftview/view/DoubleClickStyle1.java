/*
 * Counts down from 3 to 1 in its text, one step per second. Each tap restarts the countdown from
 * 3, but only after start has set a listener; earlier taps do nothing. A countdown that runs out
 * hides the view and calls onDoubleClickTimerFinish, while clear hides it without telling the
 * listener.
 */
package com.galmeto.lib_giftview.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galmeto.base.DoubleClickListener;

/**
 * The combo button shown after a send: each tap is a hit and restarts a 3 s countdown; when the
 * countdown runs out the button hides and the listener is told.
 */
public class DoubleClickStyle1 extends RelativeLayout {

    private static final int SECONDS = 3;
    private final TextView tvCount;
    private DoubleClickListener listener;
    private CountDownTimer timer;

    public DoubleClickStyle1(Context context) {
        this(context, null);
    }

    public DoubleClickStyle1(Context context, AttributeSet attrs) {
        super(context, attrs);
        tvCount = new TextView(context);
        tvCount.setGravity(Gravity.CENTER);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(tvCount, params);
        setOnClickListener(v -> {
            if (listener != null) {
                // The countdown restarts before the listener hears of the hit, so a listener that
                // calls clear in onDoubleClick stops the combo.
                countDown();
                listener.onDoubleClick(this);
            }
        });
    }

    public void start(DoubleClickListener listener) {
        this.listener = listener;
        setVisibility(VISIBLE);
        countDown();
    }

    private void countDown() {
        if (timer != null) {
            // The old timer is cancelled before a new one starts, so only one timer at a time can
            // end the combo.
            timer.cancel();
        }
        timer = new CountDownTimer(SECONDS * 1000L, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division drops the part second, and adding 1 rounds it up: 2400 ms left
                // shows 3, and 900 ms shows 1.
                tvCount.setText("连击 " + (millisUntilFinished / 1000 + 1));
            }

            @Override
            public void onFinish() {
                setVisibility(GONE);
                if (listener != null) {
                    listener.onDoubleClickTimerFinish(DoubleClickStyle1.this);
                }
            }
        }.start();
    }

    public void clear() {
        if (timer != null) {
            timer.cancel();
            // Nulling the timer lets the next countDown skip the cancel.
            timer = null;
        }
        setVisibility(GONE);
    }
}
