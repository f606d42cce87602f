/** Stand-in for Curtain 2.x (not served): the dimmed overlay with holes over the highlighted views; a tap on a hole reaches OnClickTargetView. */
package com.qw.curtain.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.qw.curtain.lib.shape.Shape;

import java.util.List;
import java.util.Map;

/**
 * Hollow maps each target's screen location into overlay coordinates on every draw and touch;
 * onDraw clears those bounds (or a shape) from a dim layer saved by saveLayer, and onTouchEvent
 * consumes every event, calling the listener once per release inside a hole.
 */
public class GuideView extends FrameLayout {
    private final List<View> targets;
    private final Map<View, Shape> shapes;
    private final Paint clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnClickTargetView onClickTargetView;

    GuideView(Context context, List<View> targets, Map<View, Shape> shapes) {
        super(context);
        this.targets = targets;
        this.shapes = shapes;
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        setWillNotDraw(false);
    }

    public void setOnClickTargetView(OnClickTargetView onClickTargetView) {
        this.onClickTargetView = onClickTargetView;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int layer = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
        canvas.drawColor(0x99000000);
        for (View target : targets) {
            HollowInfo info = hollow(target);
            Shape shape = shapes.get(target);
            if (shape != null) {
                shape.drawShape(canvas, clearPaint, info);
            } else {
                canvas.drawRect(info.targetBound, clearPaint);
            }
        }
        canvas.restoreToCount(layer);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && onClickTargetView != null) {
            for (View target : targets) {
                if (hollow(target).targetBound.contains((int) event.getX(), (int) event.getY())) {
                    onClickTargetView.targetViewClick();
                    break;
                }
            }
        }
        return true;
    }

    private HollowInfo hollow(View target) {
        int[] self = new int[2];
        int[] loc = new int[2];
        getLocationOnScreen(self);
        target.getLocationOnScreen(loc);
        HollowInfo info = new HollowInfo(target);
        int left = loc[0] - self[0];
        int top = loc[1] - self[1];
        info.targetBound.set(left, top, left + target.getWidth(), top + target.getHeight());
        return info;
    }

    public interface OnClickTargetView {
        void targetViewClick();
    }
}
