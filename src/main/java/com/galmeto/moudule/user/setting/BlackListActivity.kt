/*
 * Shows the signed-in user's blacklist as a paged list and lets each entry be removed. setViewData
 * wires the adapter into a SmartRefreshHelper whose page callback runs fetcherData, which asks the
 * view model for entries from the cursor held in mInx and mSeq. observeLiveData takes each
 * response, moves the cursor forward and hands the list to the helper. A tap on an item's child
 * view asks the view model to cancel that entry, and the confirmed entry comes back through
 * cancelBlackLiveData to be dropped from the adapter.
 */
package com.galmeto.moudule.user.setting

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.galmeto.base.BaseActivity
import com.galmeto.base.bean.BlackListModel
import com.galmeto.base.refresh.SmartRefreshHelper
import com.galmeto.base.widget.CommonEmptyView
import com.galmeto.moudule.user.R
import com.galmeto.moudule.user.adapter.BlackListAdapter
import com.scwang.smartrefresh.layout.SmartRefreshLayout

@Route(path = "/userCenter/BlackListActivity")
class BlackListActivity : BaseActivity<BlackListViewModel>(){

    private lateinit var adapter: BaseQuickAdapter<BlackListModel.ListBean, BaseViewHolder>
    /**
     * Index part of the paging cursor, taken from the last response and reset to 0 when page 0 is
     * requested.
     */
    private var mInx:Int = 0
    /**
     * Starts as the current epoch time in whole seconds (12,345 ms becomes 12), then takes the seq
     * of each response.
     */
    private var mSeq:Long =  System.currentTimeMillis() / 1000
    private lateinit var smartRefreshHelper : SmartRefreshHelper<BlackListModel.ListBean>

    override fun observeLiveData() {
        viewModel.blackListLiveData.observe(this, Observer {
             if(it != null) {
                 mInx = it.inx
                 mSeq = it.seq
             }
            // A null response passes a null list, so the helper handles it as a finish with no
            // items.
            smartRefreshHelper.onFetchDataFinish(it?.list)
            // Checked after the helper has applied the new page, so the tip follows what the
            // adapter now holds.
            if (adapter.data.isEmpty()) {
                findViewById<TextView>(R.id.tvBlackTip).visibility= View.GONE
            } else {
                findViewById<TextView>(R.id.tvBlackTip).visibility= View.VISIBLE
            }
        })

        viewModel.blackListErrorLiveData.observe(this, Observer {
            smartRefreshHelper.onFetchDataError()
        })

        viewModel.cancelBlackLiveData.observe(this, Observer {
            // Removes by equality with the returned ListBean; if no equal entry is held, nothing
            // is removed but the list still redraws.
            adapter.data.remove(it)
            adapter.notifyDataSetChanged()
        })
    }

    override fun requestLayoutId(): Int {
        return R.layout.activity_black_list
    }

    override fun setViewData(savedInstanceState: Bundle?) {
        setTitle("黑名单")
        adapter = BlackListAdapter()
        val layoutManage = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recycler_view).adapter = adapter
        findViewById<RecyclerView>(R.id.recycler_view).layoutManager = layoutManage
        findViewById<CommonEmptyView>(R.id.emptyView).setSupportDark(false)
        smartRefreshHelper = SmartRefreshHelper(
            adapter,
            findViewById<RecyclerView>(R.id.recycler_view),
            findViewById<SmartRefreshLayout>(R.id.refresh_layout),
            findViewById<CommonEmptyView>(R.id.emptyView),
            5, 5, true) { page ->
            fetcherData((page))
        }
        // The first load starts here, before pull-to-refresh is turned off on the next line.
        smartRefreshHelper.refresh()
        findViewById<SmartRefreshLayout>(R.id.refresh_layout).setEnableRefresh(false)
        // The lambda's own adapter parameter shadows the field, so the body reaches the field
        // through this.adapter.
        adapter.setOnItemChildClickListener { adapter, view, position ->
           viewModel.cancelBlack(this.adapter.data[position])

        }
    }

    private fun fetcherData(page: Int) {
        // Page 0 restarts the index, but mSeq keeps the value from the last response rather than
        // the current time.
        if (page == 0) {
            mInx = 0
        }
        viewModel.blackList(mInx, mSeq)
    }
}
