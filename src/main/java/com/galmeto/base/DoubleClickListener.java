package com.galmeto.base;

import android.widget.RelativeLayout;

/** Hits on a combo button and the end of its countdown. */
public interface DoubleClickListener {
    void onDoubleClick(RelativeLayout relativeLayout);

    void onDoubleClickTimerFinish(RelativeLayout relativeLayout);
}
