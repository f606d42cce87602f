/*
 * Shows the followed-anchors page as a three-column grid of LiveModel items. initBaseQuickAdapter
 * creates the adapter that initView then wires up with click handling, a SmartRefreshHelper, a
 * custom empty view and a scroll listener. The page requests data through viewModel.getFocuson,
 * and observeLiveData routes the followPlayingLiveData result or the anchorErrorLiveData signal
 * into the helper. Both paths cancel the loading dialog once and post "stopRotation". The lateinit
 * fields require initBaseQuickAdapter to run before initView, and initView to run before any
 * LiveData emission reaches the observers.
 */
package com.talbevia.live.activity.main.homepage.pages

import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talbevia.live.R
import com.talbevia.live.activity.main.homepage.adapter.FocusonAdapter
import com.talbevia.live.event.EventCurrentFragment
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.quararen.logger.LogUtil
import com.quararen.prouter.PRouter
import com.quararen.ut.ViewUtil
import com.galmeto.base.bean.LiveModel
import com.galmeto.base.bean.event.MessageEvent
import com.galmeto.base.dialog.FirstChargeDialog
import com.galmeto.base.env.ConstantCacha
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.refresh.SmartRefreshHelper
import com.galmeto.base.widget.CommonEmptyView
import com.galmeto.base.widget.LoadingDialog
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import org.greenrobot.eventbus.EventBus

class FocusonFragment : BaseHomeSubPage<HomeSubPageViewModel>() {
    /**
     * Assigned only in initBaseQuickAdapter. Reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var adapter: BaseQuickAdapter<LiveModel, BaseViewHolder>
    /**
     * Built in initView. Both observers in observeLiveData call into it.
     */
    private lateinit var smartRefreshHelper: SmartRefreshHelper<LiveModel>
    /**
     * Stays true until the first success or error callback, so LoadingDialog is cancelled only on
     * the first result.
     */
    private var isFirstVisible = true

    override var pageTag: String
        get() = "gz"
        set(value) {}

    override fun initBaseQuickAdapter(): BaseQuickAdapter<LiveModel, BaseViewHolder> {
        adapter = FocusonAdapter()
        return adapter
    }

    /**
     * getFocuson is also called from initView and from the helper's refresh callback, so the same
     * request can be issued from all three places.
     */
    override fun lazyFetcher(savedInstanceState: Bundle?) {
        viewModel.getFocuson()
    }

    override fun initView(rootView: View) {
        marginTop()
        adapter.setOnItemClickListener { _, _, position ->
            val liveModel = adapter.data[position]
            // online_live "1" means the anchor is live, so the room is entered. Otherwise the
            // host's profile page is opened using its uid.
            if (liveModel.online_live.equals("1")) {
                // 首充活动期间，非管理员点击前两个直播间时弹出首充弹窗
                if (ConstantCacha.isXBCharge && !ConstantCacha.isReCharge) {
                    val userInfo = UserInfoManager.getUserInfo()
                    // Only non-managers tapping position 0 or 1 see the dialog, and the return
                    // skips startEnterRoom. userInfo!! throws if no user info is stored.
                    if (!userInfo!!.isManager() && (position == 0 || position == 1)) {
                        FirstChargeDialog().show(supportFM!!)
                        return@setOnItemClickListener
                    }
                }
                viewModel.startEnterRoom(liveModel)
            } else {
                val postcard = ARouter.getInstance().build("/userCenter/userHome")
                    .withInt("uid", liveModel.host.uid.toInt())
                PRouter.openUrl(context, postcard)
            }
        }
        viewModel.getFocuson()
        val manager = GridLayoutManager(context, 3)
        view!!.findViewById<RecyclerView>(R.id.recycler_view).adapter = adapter
        view!!.findViewById<RecyclerView>(R.id.recycler_view).layoutManager = manager
        view!!.findViewById<RecyclerView>(R.id.recycler_view).addItemDecoration(FoucusonItemDecoration())
        // Clears the default empty content first. inflate with a root attaches focus_empty to it
        // and returns that root, so emptyContent.findViewById searches inside the empty view.
        view!!.findViewById<CommonEmptyView>(R.id.emptyView).removeAllViews()
        val emptyContent = LayoutInflater.from(context)
            .inflate(R.layout.focus_empty, view!!.findViewById<CommonEmptyView>(R.id.emptyView))
        smartRefreshHelper = SmartRefreshHelper(
            adapter,
            view!!.findViewById<RecyclerView>(R.id.recycler_view),
            view!!.findViewById<SmartRefreshLayout>(R.id.refresh_layout),
            view!!.findViewById<CommonEmptyView>(R.id.emptyView),
            0,
            0,
            false
        ) {
            viewModel.getFocuson()
        }
        emptyContent.findViewById<Button>(R.id.bt_focus_gotohot).setOnClickListener {
            // Posts EventCurrentFragment with index 1 to EventBus subscribers. The page itself
            // does not change here.
            EventBus.getDefault().post(EventCurrentFragment(1))
        }
        view!!.findViewById<RecyclerView>(R.id.recycler_view)
            .addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    // Checked only when scrolling stops or flings. Dragging updates nothing. The
                    // first attached child is the topmost visible item, so any position other than
                    // 0 shows the refresh button, and nothing happens if refreshListener is null.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE || newState == RecyclerView.SCROLL_STATE_SETTLING) {
                        val firstChild = recyclerView.layoutManager?.getChildAt(0)
                        if (firstChild != null) {
                            val position = recyclerView.layoutManager?.getPosition(firstChild)
                            // 列表不在顶部时显示刷新按钮
                            refreshListener?.showRefresh(position != 0)
                        }
                    }
                }

                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                }
            })
    }

    override fun observeLiveData() {
        super.observeLiveData()
        // Success path: the list goes to the helper, which manages the data and the empty view.
        viewModel.followPlayingLiveData.observe(this, Observer { list ->
            smartRefreshHelper.onFetchDataFinish(list)
            LogUtil.d("关注1-->${list?.size}")
            if (isFirstVisible) {
                isFirstVisible = false
                LoadingDialog.getInstance().cancelLoadingDialog()
            }
            // isScrollToTop is shared on the companion of BaseHomeSubPage. Resetting it after
            // scrolling lets only one page consume a scroll-to-top request.
            if (BaseHomeSubPage.isScrollToTop) {
                view!!.findViewById<RecyclerView>(R.id.recycler_view).smoothScrollToPosition(0)
                BaseHomeSubPage.isScrollToTop = false
            }
            EventBus.getDefault().post(MessageEvent("stopRotation"))
        })
        // Error path: mirrors the success observer, except that the helper is told the fetch
        // failed and there is no scroll-to-top handling.
        viewModel.anchorErrorLiveData.observe(this, Observer<Unit> {
            smartRefreshHelper.onFetchDataError()
            LogUtil.d("关注2")
            if (isFirstVisible) {
                isFirstVisible = false
                LoadingDialog.getInstance().cancelLoadingDialog()
            }
            EventBus.getDefault().post(MessageEvent("stopRotation"))
        })
    }

    /**
     * Left empty because all view setup happens in initView.
     */
    override fun setViewData(savedInstanceState: Bundle?) {}

    class FoucusonItemDecoration : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            // All three column branches set the same offsets. If dip2px(8f) gives 16, each item
            // gets 8 on the left and right, so neighbouring cells are 16 apart and the outer edges
            // 8 from the list sides.
            val column = (view.layoutParams as RecyclerView.LayoutParams).viewLayoutPosition % 3
            val space = ViewUtil.dip2px(8f)
            val top = ViewUtil.dip2px(7f)
            val bottom = ViewUtil.dip2px(8f)
            when (column) {
                0 -> outRect.set(space / 2, top, space / 2, bottom)
                1 -> outRect.set(space / 2, top, space / 2, bottom)
                else -> outRect.set(space / 2, top, space / 2, bottom)
            }
        }
    }
}
