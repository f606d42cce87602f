/*
 * Shows one home tab as a refreshable list of live rooms and opens a room when an item is tapped.
 * initData takes the adapter from the subclass, and initView needs it to build the
 * SmartRefreshHelper, whose fetch callback asks the view model for this tab's anchors by pageTag.
 * lazyFetcher starts that refresh, and the results come back through view model LiveData: the list
 * observer feeds the helper, may scroll to the top, and dismisses the loading dialog. Other
 * observers open the room screen, the banned-entry tip or the private-room dialog. isFirstVisible
 * is shared by these paths, so only refreshes after the first result post the refresh event or
 * scroll.
 */
package com.talbevia.live.activity.main.homepage.pages

import android.os.Bundle
import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.talbevia.live.R
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.quararen.logger.LogUtil
import com.quararen.prouter.PRouter
import com.quararen.prouter.PRouterCallBack
import com.galmeto.base.BaseLazyLoadFragment
import com.galmeto.base.bean.LiveModel
import com.galmeto.base.bean.event.MessageEvent
import com.galmeto.base.dialog.CommonTipDialog
import com.galmeto.base.dialog.FirstChargeDialog
import com.galmeto.base.dialog.SecretDialog
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.env.ConstantCacha
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.refresh.SmartRefreshHelper
import com.galmeto.base.widget.CommonEmptyView
import com.galmeto.base.widget.IEmptyView
import com.galmeto.base.widget.LoadingDialog
import com.galmeto.base.widget.TopSmoothScroller
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import java.io.Serializable
import org.greenrobot.eventbus.EventBus

/**
 * 首页下的 TAB page，继承于懒加载基类
 */
abstract class BaseHomeSubPage<T : HomeSubPageViewModel> : BaseLazyLoadFragment<T>() {

    /**
     * Built by the subclass in initData; gotoRoom later reads its current data to build the room
     * list it passes along.
     */
    private lateinit var adapter: BaseQuickAdapter<LiveModel, BaseViewHolder>
    var refreshListener: RefreshListener? = null
    private lateinit var smartRefreshHelper: SmartRefreshHelper<LiveModel>
    /**
     * Stays true until the first list or error result arrives.
     */
    private var isFirstVisible = true

    override fun lazyFetcher(savedInstanceState: Bundle?) {
        // On the first fetch no event is posted, so only later refreshes (refresh button, or a
        // subclass calling this again) post START_REFRESH_LIVE.
        if (!isFirstVisible) {
            EventBus.getDefault().post(MessageEvent("START_REFRESH_LIVE"))
        }
        // Runs the fetch lambda given in initView, so initView must already have created the
        // helper.
        smartRefreshHelper.refresh()
    }

    override fun initData(argments: Bundle?) {
        adapter = initBaseQuickAdapter()
        adapter.setEnableLoadMore(false)
    }

    override fun observeLiveData() {
        viewModel.anchorLiveData.observe(this, Observer { list ->
            if (::smartRefreshHelper.isInitialized) {
                // A scroll happens only on a later load that follows a refresh which set the
                // shared isScrollToTop flag.
                if (!isFirstVisible && isScrollToTop) {
                    TopSmoothScroller.get().setTargetPosition(0)
                    view!!.findViewById<RecyclerView>(R.id.recycler_view).layoutManager!!.startSmoothScroll(TopSmoothScroller.get())
                }
                smartRefreshHelper.onFetchDataFinish(list)
            }
            // Cleared on every delivery, so a later data update does not scroll again.
            isScrollToTop = false
            isFirstVisible = false
            LoadingDialog.getInstance().cancelLoadingDialog()
            EventBus.getDefault().post(MessageEvent("stopRotation"))
        })
        viewModel.anchorErrorLiveData.observe(this, Observer {
            if (::smartRefreshHelper.isInitialized) {
                smartRefreshHelper.onFetchDataError()
            }
            isFirstVisible = false
            LoadingDialog.getInstance().cancelLoadingDialog()
        })
        viewModel.entenModelLiveData.observe(this, Observer { entenModelWrap ->
            if (entenModelWrap != null) {
                gotoRoom(entenModelWrap)
            }
        })
        viewModel.blackDialogLiveData.observe(this, Observer { showInBlackDialog() })

        viewModel.showSecretDialogLiveModel.observe(this, Observer { liveModel ->
            if (liveModel != null) {
                showSecretDialog(liveModel)
            }
        })
    }

    /**
     * 跳转到房间
     * @param data
     */
    open fun gotoRoom(data: HomeSubPageViewModel.EnterRoomWrap) {
        // Copied before routing so the list that is sent does not change with the adapter.
        val liveModelList = ArrayList(adapter.data)
        // 关注页只带上正在直播的房间
        val gotoRoomList = ArrayList<LiveModel>()
        // Example: on "gz", rooms whose online_live values are "1", "0", "1" give a list of two
        // rooms.
        if (pageTag == "gz") {
            for (liveModel in adapter.data) {
                if (liveModel.online_live == "1") {
                    gotoRoomList.add(liveModel)
                }
            }
        } else {
            gotoRoomList.addAll(liveModelList)
        }

        val postcard = ARouter.getInstance().build("/liveroom/ViewerLiveRoomActivity")
            .withParcelable("liveModel", data.liveModel)
            .withSerializable("entenModel", data.entenModel)
            .withSerializable("fromType", pageTag as Serializable)
            .withSerializable("ROOM_LIST", gotoRoomList as Serializable)
        PRouter.openUrl(context, postcard, object : PRouterCallBack {
            override fun onSuccess() {

            }

            // Failure is only logged; the user stays on this page.
            override fun onFailed(type: PRouterCallBack.TYPE?, msg: String?) {
                LogUtil.e(msg)
            }
        })
    }


    override fun initView(rootView: View) {
        val recyclerView = view!!.findViewById<RecyclerView>(R.id.recycler_view)
        val srlHelper = view!!.findViewById<SmartRefreshLayout>(R.id.refresh_layout)
        val emptyView: IEmptyView = view!!.findViewById<CommonEmptyView>(R.id.emptyView)
        // The fetch lambda reads pageTag on each refresh, so the subclass's tag decides which
        // anchors are requested.
        smartRefreshHelper = SmartRefreshHelper(
                adapter, recyclerView, srlHelper, emptyView, 0, 0,
                false
        ) { viewModel.getPageAnchor(pageTag) }

        adapter.setOnItemClickListener { adapter, view, position ->
            val item = this@BaseHomeSubPage.adapter.data[position] as LiveModel
            // The charge prompt applies only while isXBCharge is set and isReCharge is not;
            // otherwise every tap goes straight to startEnterRoom.
            if (ConstantCacha.isXBCharge && !ConstantCacha.isReCharge) {
                val userInfo = UserInfoManager.getUserInfo()!!
                if (!userInfo.isManager && (position == 0 || position == 1)) {  // 新人首次观看直播房间1-2开启引导充值
                    val firstChargeDialog = FirstChargeDialog()
                    firstChargeDialog.show(fragmentManager!!)
                    // Returning here means tapping position 0 or 1 shows the dialog instead of
                    // entering; position 2 enters the room as normal.
                    return@setOnItemClickListener
                }
            }
            viewModel.startEnterRoom(item)
        }

        view!!.findViewById<RecyclerView>(R.id.recycler_view).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // Checked when scrolling stops or settles, not on every scrolled frame.
                if (newState == RecyclerView.SCROLL_STATE_IDLE || newState == RecyclerView.SCROLL_STATE_SETTLING) {
                    //获取第一个可见view的位置，不在顶部时显示刷新按钮
                    val firstChild = recyclerView.layoutManager!!.getChildAt(0)
                    // With an empty list there is no child, so the listener is not told anything.
                    if (firstChild != null) {
                        val firstVisibleItemPosition = recyclerView.layoutManager!!.getPosition(firstChild)
                        // Example: if the first child in layout order is at adapter position 5,
                        // showRefresh(true); back at position 0, showRefresh(false).
                        refreshListener?.showRefresh(firstVisibleItemPosition != 0)
                    }
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {


            }
        })

    }

    protected fun marginTop() {
    }

    fun setListener(refreshListener: RefreshListener) {
        this.refreshListener = refreshListener
    }

    /**
     * After the first load isFirstVisible is false, so this path also posts START_REFRESH_LIVE
     * before refreshing.
     */
    open fun onClickRefresh() {
        lazyFetcher(null)
    }


    override fun requestLayoutId(): Int {
        return R.layout.layout_refresh_recyclerview
    }


    abstract fun initBaseQuickAdapter(): BaseQuickAdapter<LiveModel, BaseViewHolder>


    /**
     * 提示用户被禁止进入房间
     */
    protected fun showInBlackDialog() {
        CommonTipDialog.TipBuild()
                .setTittle(activity!!.getString(R.string.dailog_prohibit_goin))
                .setContent(activity!!.getString(R.string.dialog_content_prohibit_goin))
                .isNeedCancelBtn(false)
                .build()
            .show(supportFM)
    }

    /**
     * 显示私密聊dialog，私密聊入口
     * @param liveModel
     */
    protected fun showSecretDialog(liveModel: LiveModel) {
        // Without a fragment manager the dialog is skipped silently.
        if(supportFM!=null) {
            val secretDialog = SecretDialog()
            secretDialog.setDefaultListener(object : BaseDialogFragment.BaseDialogListener {
                override fun onDialogPositiveClick(fragment: DialogFragment, `object`: Any) {
                    // Only a String result goes on to getEnterRoom together with the tapped room;
                    // any other object is ignored.
                    if (`object` is String) {
                        viewModel.getEnterRoom(liveModel, `object` as String)
                    }
                }

                override fun onDialogNegativeClick(fragment: DialogFragment, `object`: Any?) {
                    super.onDialogNegativeClick(fragment, `object`)
                }

                override fun onDismiss(fragment: DialogFragment, `object`: Any?) {
                    super.onDismiss(fragment, `object`)
                }
            })
            secretDialog.show(supportFM)
        }
    }

    /**
     * Used as the fetch key, as the "fromType" passed to the room screen, and to choose the "gz"
     * online-only filter.
     */
    public abstract var pageTag: String


    interface RefreshListener {
        fun showRefresh(isShowRefresh: Boolean)
    }


    companion object {
        /**
         * Kept in the companion object, so one flag is shared by every page instance; the first
         * page to receive data after it is set does the scroll and clears it.
         */
        var isScrollToTop = false// 标记一下手动刷新后滚动到最顶部

    }
}
