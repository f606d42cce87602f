/*
 * Linear layout manager whose smooth scrolls move at a fixed, slow pace per pixel.
 */
package com.quararen.game.luckypan.view

import android.content.Context
import android.util.DisplayMetrics
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView

/** A vertical list whose smooth scrolls run slowly, for the win ticker. */
class ScrollSpeedLinearLayoutManger(context: Context?) : LinearLayoutManager(context) {
    override fun smoothScrollToPosition(recyclerView: RecyclerView, state: RecyclerView.State?, position: Int) {
        val scroller = object : LinearSmoothScroller(recyclerView.context) {
            // Returns milliseconds per physical pixel, which is 3 ms per density-independent
            // pixel. On a density-2 screen each pixel takes 1.5 ms, so a 100 dp scroll lasts about
            // 300 ms.
            override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics): Float = 3f / displayMetrics.density
        }
        scroller.targetPosition = position
        startSmoothScroll(scroller)
    }
}
