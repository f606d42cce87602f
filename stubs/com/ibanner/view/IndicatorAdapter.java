/** Stand-in for ibanner (no public artifact): makes the indicator dots and moves the selection. */
package com.ibanner.view;

import android.view.View;
import android.view.ViewGroup;

public interface IndicatorAdapter {
    View createIndicatorItem(int position, ViewGroup viewGroup);

    void OnIndicatorItemSelect(int position, View select, View lastSelect);
}
