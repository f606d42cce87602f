package com.galmeto.base.refresh

import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.galmeto.base.widget.IEmptyView
import com.scwang.smartrefresh.layout.SmartRefreshLayout

/**
 * Joins a list, its pull-to-refresh layout and its empty view to a paged fetch: fetcher(page) asks for a page
 * (0 on refresh), the caller hands the result to onFetchDataFinish or reports onFetchDataError. With isNeedLoadMore,
 * reaching the last preLoadNumber rows asks for the next page while the last one was a full pageSize.
 */
class SmartRefreshHelper<T>(
    private val adapter: BaseQuickAdapter<T, *>,
    recyclerView: RecyclerView,
    private val refreshLayout: SmartRefreshLayout,
    private val emptyView: IEmptyView?,
    private val pageSize: Int = 0,
    preLoadNumber: Int = 0,
    private val isNeedLoadMore: Boolean = false,
    private val fetcher: (page: Int) -> Unit
) {
    /** The page asked for last. */
    private var page = 0
    /** True from refresh() until the first page arrives or fails. */
    var isRefreshing = false
        private set
    /** True from asking for a later page until it arrives or fails. */
    private var isLoadingMore = false
    /** True when refresh() was asked for while a later page was still pending. */
    private var isRefreshQueued = false

    init {
        refreshLayout.setOnRefreshListener { refresh() }
        if (isNeedLoadMore) {
            adapter.setOnLoadMoreListener({
                if (isRefreshing) {
                    adapter.loadMoreComplete()
                } else {
                    isLoadingMore = true
                    fetcher(++page)
                }
            }, recyclerView)
            adapter.setPreLoadNumber(preLoadNumber)
        }
    }

    /** Asks for the first page again. */
    fun refresh() {
        isRefreshing = true
        if (isLoadingMore) {
            isRefreshQueued = true
            return
        }
        page = 0
        fetcher(0)
    }

    /** A page arrived: the first replaces the list, later ones are added; hasMore says whether another page follows. */
    fun onFetchDataFinish(list: List<T>?, hasMore: Boolean = (list?.size ?: 0) >= pageSize) {
        val data = list ?: emptyList()
        isLoadingMore = false
        isRefreshing = false
        if (page == 0) adapter.setNewData(ArrayList(data)) else adapter.addData(data)
        refreshLayout.finishRefresh()
        if (isNeedLoadMore) {
            if (hasMore && data.isNotEmpty()) adapter.loadMoreComplete() else adapter.loadMoreEnd()
        }
        showEmptyIfNone()
        if (isRefreshQueued) {
            isRefreshQueued = false
            refresh()
        }
    }

    fun onFetchDataError() {
        isLoadingMore = false
        isRefreshing = false
        refreshLayout.finishRefresh(false)
        if (page > 0) {
            page--
            adapter.loadMoreComplete()
        }
        showEmptyIfNone()
        if (isRefreshQueued) {
            isRefreshQueued = false
            refresh()
        }
    }

    private fun showEmptyIfNone() {
        if (adapter.data.isEmpty() && adapter.headerLayoutCount == 0) emptyView?.showEmpty() else emptyView?.hide()
    }
}
