/*
 * Drives paged loading for a list. The adapter's near-bottom load-more and the refresh layout's
 * pull gesture both call onFetchListener with a page number, and the caller answers each fetch
 * through onFetchFinish. Two flags mark the pending fetch, so overlapping requests are dropped. A
 * result replaces the list after a refresh or is added to it after a load-more.
 */
package com.example.smart.smartpack.util

import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.loadmore.SimpleLoadMoreView
import com.scwang.smartrefresh.layout.SmartRefreshLayout

/**
 * SmartRefresh的使用
 *
 * @param adapter 数据适配器
 * @param recycleView recycleView
 * @param smartRefreshLayout smartRefreshLayout
 * @param isNeedLoadMore 是否需要加载更多 true 最好为 true
 * @param isNeedRefresh 是否需要刷新 true
 * @param needNormalNum 加载更多时，距离底部还剩多少Item时自动load more
 * @param onFetchListener 回调
 * @param  dropDownFunction 下拉刷新还是上拉加载
 */
class SmartRefreshMeUtil<T>(private val adapter: BaseQuickAdapter<T, BaseViewHolder>,
                                 private val recycleView: RecyclerView,
                                 private val smartRefreshLayout: SmartRefreshLayout,
                                 isNeedLoadMore: Boolean, isNeedRefresh: Boolean, needNormalNum: Int,
                                 private val onFetchListener: (page: Int) -> Unit,
                                 var dropDownFunction:Boolean=true) {

    init {
        if (isNeedLoadMore) {
            adapter.setEnableLoadMore(isNeedLoadMore)
            adapter.setPreLoadNumber(needNormalNum)
            adapter.setLoadMoreView(SimpleLoadMoreView().apply { setLoadMoreEndGone(true) })
            adapter.setOnLoadMoreListener({ onLoadMore() }, recycleView)
        }

        // The layout's pull-up load stays off in every case; next pages come from the adapter or,
        // with dropDownFunction false, from the pull-down gesture.
        smartRefreshLayout.setEnableLoadMore(false)

        if (isNeedRefresh) {
            smartRefreshLayout.setEnableRefresh(isNeedRefresh)
            smartRefreshLayout.setOnRefreshListener { if (dropDownFunction) onRefresh() else onLoadMore() }
        }
    }

    /**
     * Last page merged into the adapter; it advances only when a load-more result arrives.
     */
    private var currentPage = 0
    var isOnLoadMoreIng = false
    var isRefreshIng = false
    private var eachPageSize = 0 //e.g. 10 20

    /**
     * 是否关闭smartRefresh下拉事件
     */
    fun setSmartRefreshLayoutCanRefresh(canRefresh: Boolean) {
        smartRefreshLayout.setEnableRefresh(canRefresh)
    }

    /**
     * 上拉加载回调
     */
    private fun onLoadMore() {
        // A call while a load is pending fetches nothing.
        if (!isRefreshIng && !isOnLoadMoreIng) {
            isOnLoadMoreIng = true
            onFetchListener.invoke(currentPage + 1)
        } else if (isOnLoadMoreIng) {
            // Ends the spinner of a pull that came while a next-page load is still running.
            smartRefreshLayout.finishRefresh(true)
        }
    }

    /**
     * 初次刷新时调用
     */
    fun startRefresh() {
        onRefresh()
    }

    /**
     * 下拉刷新回调
     */
    private fun onRefresh() {
        if (!isRefreshIng && !isOnLoadMoreIng) {
            isRefreshIng = true
            currentPage = 0
            onFetchListener.invoke(currentPage)
        } else {
            if (isRefreshIng) {
                // A second pull during a refresh clears the flag, so the next pull can fetch
                // again; the pending result then no longer sets eachPageSize.
                isRefreshIng = false
            }
            smartRefreshLayout.finishRefresh(true)
        }
    }

    /**
     * @param data 返回时自动set Data or addData
     */
    fun onFetchFinish(data: List<T>?, goneIfNoData: Boolean) {
        smartRefreshLayout.finishRefresh(true) //加载完成
        if (data != null) {

            if (currentPage == 0 && isRefreshIng) {
                eachPageSize = data.size
            }

            // E.g. after page 0, load-more asks for page 1, and currentPage becomes 1 here.
            if (isOnLoadMoreIng) {
                currentPage += 1
                if(dropDownFunction){
                    //添加至最底下
                    adapter.addData(data)
                }else{
                    //添加至最顶部
                    adapter.addData(0, data)
                }
            } else {
                adapter.setNewData(data)
            }

            // E.g. eachPageSize 10 with 4 items returned ends load-more; while eachPageSize is 0,
            // no result is shorter.
            if (data.size < eachPageSize) {
                adapter.loadMoreEnd(goneIfNoData)
            } else {
                adapter.loadMoreComplete()
            }
        } else if (isOnLoadMoreIng) {
            // Null data leaves currentPage unchanged, so the next load-more asks for the same page
            // again.
            adapter.loadMoreComplete()
        }

        isOnLoadMoreIng = false
        isRefreshIng = false
    }
}
