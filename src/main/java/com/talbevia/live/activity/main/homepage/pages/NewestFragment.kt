/*
 * Home sub-page that shows live rooms in a three-column grid. The base class gets its adapter from
 * initBaseQuickAdapter; initView then attaches it with a GridLayoutManager, 6 dp side margins and
 * an item decoration. onResume calls lazyFetcher(null) each time the page resumes, and pageTag is
 * fixed at "zx".
 */
package com.talbevia.live.activity.main.homepage.pages

import android.graphics.Rect
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talbevia.live.activity.main.homepage.adapter.NewestAdapter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.quararen.ut.ViewUtil
import com.galmeto.base.bean.LiveModel
import kotlinx.android.synthetic.main.layout_refresh_recyclerview.*

class NewestFragment : BaseHomeSubPage<HomeSubPageViewModel>() {
    // Set in initBaseQuickAdapter; initView reads it after super.initView.
    private lateinit var adapter: BaseQuickAdapter<LiveModel, BaseViewHolder>
    override fun initBaseQuickAdapter(): BaseQuickAdapter<LiveModel, BaseViewHolder> {
        adapter = NewestAdapter()
        return adapter
    }

    // The getter always returns "zx" and the setter discards any value.
    override var pageTag: String set(value: String) {

    }

    get(): String {
        return "zx"
    }

    override fun setViewData(savedInstanceState: Bundle?) {

    }

    override fun initView(rootView: View) {
        super.initView(rootView)
        marginTop()
        val layoutManager = GridLayoutManager(context,3)
        recycler_view.adapter = adapter
        recycler_view.layoutManager = layoutManager
        var params  = recycler_view.layoutParams
        // The cast needs recycler_view's parent to be a FrameLayout, otherwise it throws
        // ClassCastException.
        val mParams = params as FrameLayout.LayoutParams
        mParams.marginStart = ViewUtil.dip2px(6f)
        mParams.marginEnd = ViewUtil.dip2px(6f)
        recycler_view.layoutParams = mParams

        recycler_view.addItemDecoration(GridItemDecoration())

    }


    override fun onResume() {
        super.onResume()
        // Fetch runs on every resume, not just the first.
        lazyFetcher(null)
    }

    // Gives each grid cell a 4 dp side and 5 dp top/bottom inset, so neighbors sit 8 dp apart
    // across and 10 dp apart down.
    class GridItemDecoration:RecyclerView.ItemDecoration(){
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            val params = view.getLayoutParams() as RecyclerView.LayoutParams
            val position = params.viewLayoutPosition
            // Views with no layout position (negative) keep zero offsets.
            if(position < 0) return
            val px = ViewUtil.dip2px(4f)
            val pxH = ViewUtil.dip2px(5f)
            outRect.set(px, pxH, px, pxH)
        }
    }
}
