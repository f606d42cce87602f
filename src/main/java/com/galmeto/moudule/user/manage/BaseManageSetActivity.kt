/*
 * Shows a room's list of ManagerModel entries with pull-to-refresh, leaving the screen setup, the
 * fetch call and the delete call to subclasses. setViewData builds the adapter and calls init().
 * It then attaches the RecyclerView, calls getData(), and finally creates the refresh helper,
 * whose callback calls getData() again. Results come back through the view model's LiveData:
 * full-list and search results clear and refill the shared mDatas list. Delete and add results
 * edit the adapter's data directly.
 */
package com.galmeto.moudule.user.manage

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.quararen.toast.ToastUtil
import com.galmeto.base.BaseActivity
import com.galmeto.base.bean.ManagerModel
import com.galmeto.base.refresh.SmartRefreshHelper
import com.galmeto.base.widget.CommonEmptyView
import com.galmeto.base.widget.IEmptyView
import com.galmeto.moudule.user.R
import com.galmeto.moudule.user.adapter.ManagerSettingListAdapter
import com.scwang.smartrefresh.layout.SmartRefreshLayout

abstract class BaseManageSetActivity<T : ManageSetViewModel> : BaseActivity<T>() {
    /**
     * The delete click handler reads this list by row position, so the list and search observers
     * clear and refill it in place rather than replacing it.
     */
    private var mDatas = mutableListOf<ManagerModel>()
    private lateinit var smartRefreshHelper: SmartRefreshHelper<ManagerModel>
    lateinit var adapter: BaseQuickAdapter<ManagerModel, BaseViewHolder>

    override fun requestLayoutId(): Int {
        return R.layout.activity_setting_manage
    }

    override fun observeLiveData() {
        // Null emissions are ignored. A list result replaces the rows, then is handed to the
        // refresh helper so it can finish the current fetch.
        viewModel.manageLiveData.observe(this){
            it?.let {model->
                mDatas.clear()
                mDatas.addAll(model)
                adapter.setNewData(mDatas)
                adapter.notifyDataSetChanged()
                smartRefreshHelper.onFetchDataFinish(mDatas)
            }
        }
        viewModel.searchLModeliveData.observe(this){
            it?.let {model->
                mDatas.clear()
                mDatas.addAll(model)
                adapter.setNewData(mDatas)
                adapter.notifyDataSetChanged()
                smartRefreshHelper.onFetchDataFinish(mDatas)
                // Search results follow the same replace path as the full list; an empty search
                // also shows a no-results toast.
                if(it.isEmpty()) ToastUtil.show(this,"搜索无结果")
            }
        }
        viewModel.delModelLiveData.observe(this){
            // Remove(Object) finds the row through ManagerModel equality, so a deleted model that
            // equals no row leaves the list unchanged.
            adapter.data.remove(it)
            adapter.notifyDataSetChanged()
        }
        viewModel.addModelLiveData.observe(this){
            // The added model is appended at the end of the current rows, and a null emission
            // throws here.
            adapter.addData(it!!)
            adapter.notifyDataSetChanged()
        }
    }

    override fun setViewData(savedInstanceState: Bundle?) {
        ARouter.getInstance().inject(this)
        adapter = ManagerSettingListAdapter()
        // A click on any child view of a row counts as a delete request for the entry at that
        // position.
        adapter.setOnItemChildClickListener { adapter, view, position ->
            onDeleteItem(mDatas[position])
        }
        init()
        val linearLayoutManager = LinearLayoutManager(this@BaseManageSetActivity)
        findViewById<RecyclerView>(R.id.recycler_view).layoutManager = linearLayoutManager
        findViewById<RecyclerView>(R.id.recycler_view).adapter = adapter
        getData()
        // Pull-to-refresh reruns getData(), so the subclass's fetch is the single loading path for
        // both the first load and later refreshes.
        smartRefreshHelper = SmartRefreshHelper(adapter, findViewById<RecyclerView>(R.id.recycler_view), findViewById<SmartRefreshLayout>(R.id.refresh_layout), findViewById<CommonEmptyView>(R.id.emptyView) as IEmptyView,0,0,false){
            getData()
        }
    }
    abstract fun init()
    abstract fun getData()
    abstract fun onDeleteItem(model: ManagerModel)
}
