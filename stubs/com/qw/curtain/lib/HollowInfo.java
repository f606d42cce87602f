/** Stand-in for Curtain 2.x (not served): a highlighted view and its bounds inside the overlay. */
package com.qw.curtain.lib;

import android.graphics.Rect;
import android.view.View;

public class HollowInfo {
    public final View targetView;
    public final Rect targetBound = new Rect();

    HollowInfo(View targetView) {
        this.targetView = targetView;
    }
}
