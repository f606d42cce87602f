package com.example.smart.smartpack.base.fragme

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.example.smart.smartpack.R
import com.example.smart.smartpack.util.SmartRefreshMeUtil
import com.scwang.smartrefresh.layout.SmartRefreshLayout

/**
 * 列表Fragment基类：子类给出适配器、布局管理器和取数回调，首次onResume时刷新一次。
 * 子类布局需有frameLayout、smartRefreshLayout_fans和recycleview_fans。
 */
abstract class BaseRecycleViewFragment<T> : BaseVmMeFragment() {
    //刷新布局工具类
    lateinit var smartRefreshUtil: SmartRefreshMeUtil<T>
    lateinit var recycleview: RecyclerView

    //数据是否已获取
    open var isBeenGetData: Boolean = false

    abstract val baseAdapter: BaseQuickAdapter<T, BaseViewHolder>
    /** Read once for each view made; a manager serves one list only, so each read gives a new one. */
    abstract val layoutManager: RecyclerView.LayoutManager
    abstract val onFetchListener: (Int) -> Unit

    open val emptyView: View by lazy {
        LayoutInflater.from(requireContext()).inflate(R.layout.layout_emptyview, null)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_base_recycleview
    }

    override fun initViewData() {
        (emptyView.parent as? ViewGroup)?.removeView(emptyView)
        requireView().findViewById<FrameLayout>(R.id.frameLayout).addView(emptyView, 0)
        emptyView.visibility = View.GONE
        recycleview = requireView().findViewById(R.id.recycleview_fans)
        recycleview.layoutManager = layoutManager
        recycleview.adapter = baseAdapter
        smartRefreshUtil = SmartRefreshMeUtil(
            baseAdapter,
            recycleview,
            requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout_fans),
            true,
            true,
            1,
            onFetchListener
        )
    }

    override fun onResume() {
        super.onResume()
        if (!isBeenGetData) {
            isBeenGetData = true
            smartRefreshUtil.startRefresh()
        }
    }

    fun finishGetDataError() {
        emptyView.visibility = View.VISIBLE
        recycleview.visibility = View.GONE
    }

    fun finishGetDataSuccess() {
        emptyView.visibility = View.GONE
        recycleview.visibility = View.VISIBLE
    }

    override fun showLoading(toShow: Boolean) {
    }
}
