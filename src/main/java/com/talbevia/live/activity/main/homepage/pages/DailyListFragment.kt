/*
 * Shows a two-column grid of LiveModel items for the home sub-page whose fixed tag is "rb".
 * DailyAdapter is handed to the base page through initBaseQuickAdapter. setViewData then attaches
 * that same adapter to the recycler view, together with a two-span GridLayoutManager and the
 * spacing decoration below.
 */
package com.talbevia.live.activity.main.homepage.pages

import android.graphics.Rect
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talbevia.live.R
import com.talbevia.live.activity.main.homepage.adapter.DailyAdapter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.quararen.ut.ViewUtil
import com.galmeto.base.bean.LiveModel

class DailyListFragment : BaseHomeSubPage<HomeSubPageViewModel>(){
    override var pageTag: String
        get() = "rb"
        set(value) {}

    /**
     * Lazy, so initBaseQuickAdapter and setViewData get one shared DailyAdapter instance, no
     * matter which runs first.
     */
    val adapter by lazy {
        DailyAdapter()
    }

    override fun initBaseQuickAdapter(): BaseQuickAdapter<LiveModel, BaseViewHolder> = adapter

    override fun setViewData(savedInstanceState: Bundle?) {
        marginTop()
        val manager = GridLayoutManager(context, 2)
        view!!.findViewById<RecyclerView>(R.id.recycler_view).adapter = adapter
        view!!.findViewById<RecyclerView>(R.id.recycler_view).layoutManager = manager
        view!!.findViewById<RecyclerView>(R.id.recycler_view).addItemDecoration(GridItemDecoration())
    }

    /**
     * 两列网格：左列左边距加倍，右列右边距加倍
     */
    class GridItemDecoration : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            // viewLayoutPosition is the item's position in the laid-out list, so even positions
            // fall in the left column and odd ones in the right.
            val position = (view.layoutParams as RecyclerView.LayoutParams).viewLayoutPosition
            val px = ViewUtil.dip2px(4.5f)
            var left = px
            var right = px * 2
            // If dip2px(4.5f) gives 9, an even position gets left 18 and right 9, and an odd one
            // gets left 9 and right 18. The top is 18 for both and the bottom is 0, so the middle
            // gap is 9 + 9 = 18, matching the outer edges.
            when (position % 2) {
                0, 2 -> {
                    left = right
                    right = px
                }
            }
            outRect.set(left, px * 2, right, 0)
        }
    }
}
