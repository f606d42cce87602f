/*
 * A LinearLayoutManager whose smooth scrolls run at an adjustable pace. smoothScrollToPosition
 * builds a LinearSmoothScroller that takes its speed from the time-per-inch field, and
 * setSpeedSlow rewrites that field from the screen density, so it must be called before a scroll
 * starts to affect it.
 */
package com.galmeto.biz.scrollview;

import android.content.Context;
import android.graphics.PointF;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 实现RecyclerView平滑滑动速度的Manager(自动滑动的速度)
 */
public class ScollLinearLayoutManager extends LinearLayoutManager {

    /**
     * Milliseconds to travel one inch; larger values mean slower scrolling. Starts at 40.
     */
    private float MILLISECONDS_PER_INCH = 40;
    private Context contxt;

    public ScollLinearLayoutManager(Context context) {
        super(context);
        this.contxt = context;
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state,
                                       int position) {
        LinearSmoothScroller linearSmoothScroller =
                new LinearSmoothScroller(recyclerView.getContext()) {

                    @Override
                    public PointF computeScrollVectorForPosition(int targetPosition) {
                        // Delegates to the layout manager so the scroller knows which direction
                        // the target lies in.
                        return ScollLinearLayoutManager.this.computeScrollVectorForPosition(targetPosition);
                    }

                    @Override
                    protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                        // Divides by density to get milliseconds per pixel: 40 on a density-3
                        // screen gives about 13.3 ms per pixel.
                        return MILLISECONDS_PER_INCH / displayMetrics.density;
                    }
                };
        linearSmoothScroller.setTargetPosition(position);
        startSmoothScroll(linearSmoothScroller);
    }

    /**
     * 设置移动速度，值越大越慢
     */
    public void setSpeedSlow(float Speed) {
        float mDisPerInch = contxt.getResources().getDisplayMetrics().density;
        // Example: speed 20 on a density-3 screen gives 20 + 0.9 = 20.9 ms per inch.
        MILLISECONDS_PER_INCH = Speed + 0.3f * (mDisPerInch);
    }
}
