/** Stand-in for panelSwitchHelper 1.3 (not served): ContentScrollMeasurer, how far one content view scrolls when a panel opens. */
package com.effective.android.panel.interfaces;

public interface ContentScrollMeasurer {
    int getScrollDistance(int defaultDistance);

    int getScrollViewId();
}
