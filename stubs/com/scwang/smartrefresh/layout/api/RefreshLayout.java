/** Stand-in for SmartRefreshLayout 1.1 (not served): RefreshLayout, the settings a DefaultRefreshInitializer applies. */
package com.scwang.smartrefresh.layout.api;

import android.view.animation.Interpolator;

public interface RefreshLayout {
    RefreshLayout setReboundDuration(int duration);

    /** In dp. */
    RefreshLayout setHeaderHeight(float dp);

    RefreshLayout setReboundInterpolator(Interpolator interpolator);

    /** Lets the content be dragged past its ends even where refresh or load-more is off. */
    RefreshLayout setEnableOverScrollDrag(boolean enabled);

    /** Content movement per finger movement. */
    RefreshLayout setDragRate(float rate);
}
