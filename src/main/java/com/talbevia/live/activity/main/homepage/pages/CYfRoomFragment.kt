/*
 * Tab page tagged "cy" that shows rooms in a two-column grid using its own adapter, sets its own
 * empty-state icon and tip, and fetches again on every resume.
 */
package com.talbevia.live.activity.main.homepage.pages

import android.graphics.Rect
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talbevia.live.R
import com.talbevia.live.activity.main.homepage.adapter.MkfRoomAdapter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.quararen.ut.ViewUtil
import com.galmeto.base.bean.LiveModel
import com.galmeto.base.widget.CommonEmptyView

class CYfRoomFragment : BaseHomeSubPage<HomeSubPageViewModel>() {
    override fun setViewData(savedInstanceState: Bundle?) {
        marginTop()
        val manager = GridLayoutManager(context, 2)
        // The adapter here is the same MkfRoomAdapter instance that initBaseQuickAdapter gave the
        // base class.
        view!!.findViewById<RecyclerView>(R.id.recycler_view).adapter = adapter
        view!!.findViewById<RecyclerView>(R.id.recycler_view).layoutManager = manager
        view!!.findViewById<RecyclerView>(R.id.recycler_view).addItemDecoration(GridItemDecoration())


        view!!.findViewById<CommonEmptyView>(R.id.emptyView).setEmptyIcon(R.drawable.moments_img_blank)
        view!!.findViewById<CommonEmptyView>(R.id.emptyView).setEmptyTips("主播正在精心准备中，先去热门逛逛吧~")
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so after the first load each return to this page posts
        // START_REFRESH_LIVE and refreshes.
        lazyFetcher(null)
    }

    override var pageTag: String
        get() = "cy"
        set(value) {}

    /**
     * Created on first access, which happens in initBaseQuickAdapter, and reused after that.
     */
    val adapter: MkfRoomAdapter by lazy { MkfRoomAdapter() }

    override fun initBaseQuickAdapter(): BaseQuickAdapter<LiveModel, BaseViewHolder> {
        return adapter
    }


    /**
     * 两列网格的间距
     */
    class GridItemDecoration : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            val view = view.layoutParams as RecyclerView.LayoutParams//获取view的layoutParams
            val pos = view.viewLayoutPosition//获取view的位置
            val spacesmall = ViewUtil.dip2px(4.5f)//定义Item间隔的大小
            // pos % 2 is 0 for the left column and 1 for the right.
            val result = pos % 2   //余数

            // With s = 4.5dp in pixels, a left cell gets 2s on its outer edge and s on its inner
            // edge, and a right cell gets the mirror. The gap between the columns is then 2s, the
            // same as the outer margins, with 2s above each cell and nothing below it.
            if (result == 0 || result == 2) { // 第一列
                outRect.set(spacesmall * 2, spacesmall * 2, spacesmall, 0)
            } else {
                outRect.set(spacesmall, spacesmall * 2, spacesmall * 2, 0)
            }
        }
    }

}
