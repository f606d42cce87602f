package com.quararen.moment.dynamic

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Plays the first row of a list whose player shows at least visiblePercent % while the list rests, at most
 * maxActive rows at once; deactivates them when the list moves again.
 */
class AutoPlayTool(private val visiblePercent: Int, private val maxActive: Int) {

    private val active = ArrayList<AutoPlayItem>()

    fun onActiveWhenNoScrolling(recyclerView: RecyclerView) {
        val rect = Rect()
        for (i in 0 until recyclerView.childCount) {
            if (active.size >= maxActive) return
            val item = recyclerView.getChildViewHolder(recyclerView.getChildAt(i)) as? AutoPlayItem ?: continue
            val view: View = item.getAutoplayView()
            if (view.visibility != View.VISIBLE || view.height == 0 || !view.getLocalVisibleRect(rect)) continue
            if (rect.height() * 100 >= view.height * visiblePercent) {
                item.setActive()
                active.add(item)
            }
        }
    }

    fun onScrolledAndDeactivate() {
        active.forEach { it.deactivate() }
        active.clear()
    }
}
