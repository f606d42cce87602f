/*
 * An abstract fragment that shows a pull-to-refresh list over an empty-state view and hands paging
 * to SmartRefreshMeUtil. initViewData puts the empty view under the list, then takes the layout
 * manager, adapter and fetch callback from the subclass and creates smartRefreshUtil. onResume
 * starts a refresh on every resume or only on the first one, and the subclass calls
 * finishGetDataError or finishGetDataSuccess to switch between the empty view and the list.
 */
package com.example.smart.smartpack.base.fragme

import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.example.smart.smartpack.R
import com.example.smart.smartpack.util.SmartRefreshMeUtil
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.header.ClassicsHeader

/**
 * 此Fragment是多布局转化成普通时，使用的类。
 * 此类目的是构建统一的父类，方便后期设置一些属性。
 */
abstract class BaseMultiRecycleViewFragment<T:MultiItemEntity> : BaseVmMeFragment() {
    //刷新布局工具类
    lateinit var smartRefreshUtil: SmartRefreshMeUtil<T>
    lateinit var recycleview: RecyclerView

    //是否在onResume中进行数据的加载处理
    open var isDoWorkInResume: Boolean = false

    //数据是否已获取
    open var isBeenGetData: Boolean = false
    override fun getLayoutId(): Int {
        return R.layout.activity_base_recycleview
    }

    /**
     * Inflated on first access with no parent, so initViewData attaches it and the finish methods
     * toggle the same instance.
     */
    open val emptyView: View by lazy {
        return@lazy LayoutInflater.from(requireContext())
            .inflate(R.layout.layout_emptyview, null)
    }

    //协调一个item被点击后的处理
    var viewGroupItemClick: (() -> Unit)? = null

    /**
     * 布局初始化。基本设置。
     */
    override fun initViewData() {
        (emptyView.parent as? ViewGroup)?.removeView(emptyView)
        // Index 0 places it below the refresh layout. The removal just above stops a repeated
        // initViewData from adding a view that already has a parent.
        requireView().findViewById<FrameLayout>(R.id.frameLayout)
            .addView(emptyView, 0)
        initRecycleviewLayout()
    }

    /**
     * smartRefresh和recycleview的初始化
     */
    private fun initRecycleviewLayout() {
        val smartRefresh = requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout_fans)
        smartRefresh.setDragRate(0.6f)
        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout_fans)
            .setRefreshHeader(ClassicsHeader(requireContext()))

        recycleview = requireView().findViewById(R.id.recycleview_fans)
        recycleview.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                // The listener returns false from onDown and the other callbacks, so the list
                // still receives and scrolls with every touch.
                return gestureDetector.onTouchEvent(event)
            }
        })
        requireView().findViewById<RecyclerView>(R.id.recycleview_fans).layoutManager = getLayoutManager()
        requireView().findViewById<RecyclerView>(R.id.recycleview_fans).adapter = getBaseAdapter()
        // The util gets its own getBaseAdapter() call. It drives the adapter shown in the list
        // only if the subclass returns one stored instance.
        smartRefreshUtil = SmartRefreshMeUtil(
            getBaseAdapter(),
            requireView().findViewById(R.id.recycleview_fans),
            requireView().findViewById(R.id.smartRefreshLayout_fans),
            true,
            true,
            1,
            getOnFetchListener()
        )
    }

    abstract fun getLayoutManager(): RecyclerView.LayoutManager

    abstract fun getBaseAdapter(): BaseMultiItemQuickAdapter<T, BaseViewHolder>
    abstract fun getOnFetchListener(): ((Int) -> Unit)

    /**
     * The detector is created along with the fragment object, before initViewData sets the touch
     * listener that feeds it.
     */
    var gestureDetector = GestureDetector(getContext(), object : GestureDetector.OnGestureListener {
        override fun onSingleTapUp(e: MotionEvent): Boolean {
            return false
        }

        // This runs on every finger-down on the list, including the start of a scroll, not just a
        // completed tap.
        override fun onDown(e: MotionEvent): Boolean {
            //按下时通知item点击回调
            viewGroupItemClick?.invoke()
            return false
        }

        override fun onFling(
            e1: MotionEvent,
            e2: MotionEvent,
            velocityX: Float,
            velocityY: Float
        ): Boolean {
            return false
        }

        override fun onScroll(
            e1: MotionEvent,
            e2: MotionEvent,
            distanceX: Float,
            distanceY: Float
        ): Boolean {
            return false
        }


        override fun onLongPress(e: MotionEvent) {
        }

        override fun onShowPress(e: MotionEvent) {
        }

    })

    override fun onResume() {
        super.onResume()
        // smartRefreshUtil is lateinit, so initViewData must run before the first onResume. When
        // isDoWorkInResume is true, every resume starts a refresh.
        if (isDoWorkInResume) {
            smartRefreshUtil.startRefresh()
        } else {
            doWorkNotAgainInOnResume()
        }
    }

    private fun doWorkNotAgainInOnResume() {
        if (!isBeenGetData) {
            // The flag is set before the refresh starts. Later resumes skip loading even if this
            // first fetch fails.
            isBeenGetData = true
            smartRefreshUtil.startRefresh()
        }
    }

    fun finishGetDataError(){
        emptyView.visibility=View.VISIBLE
        recycleview.visibility=View.GONE
    }

    fun finishGetDataSuccess(){
        emptyView.visibility=View.GONE
        recycleview.visibility=View.VISIBLE
    }
    override fun showLoading(toShow: Boolean) {

    }
}
