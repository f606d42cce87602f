/** Stand-in for Curtain 2.x (not served): draws the see-through hole over a highlighted view (the paint clears). */
package com.qw.curtain.lib.shape;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.qw.curtain.lib.HollowInfo;

public interface Shape {
    void drawShape(Canvas canvas, Paint paint, HollowInfo info);
}
