/*
 * Shows the fan groups the signed-in user has joined and lets them enter a room, open the group
 * chat, buy membership or leave a group. Data flows from FanViewModel through observeLiveData into
 * the adapter, and both pull-to-refresh and onResume reload it through initData. Leaving takes
 * three steps: the more button opens GoOutOneDialog and records the row in userId and
 * clickPosition. Its positive click opens SureOutGroupDialog, whose confirm calls goOutFanGroup.
 * The goOutGroup observer then removes the recorded row.
 */
package com.example.module_fangroup

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout

import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelLazy
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.example.module_fangroup.adapter.FanAdapter
import com.example.module_fangroup.dialog.FanLoadingDialog
import com.example.module_fangroup.dialog.GoOutOneDialog
import com.example.module_fangroup.dialog.SureOutGroupDialog
import com.example.module_fangroup.util.ClickUtil2
import com.hipi.vm.ActivityVmFac
import com.hipi.vm.LoadingObserverView
import com.quararen.prouter.PRouter
import com.galmeto.base.BaseGoInRoomActivity
import com.galmeto.base.BaseGoRoomViewModel
import com.galmeto.base.bean.FanData
import com.galmeto.base.bean.FanModelBean
import com.galmeto.base.bean.WebTransportModel
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.env.WebUrlConfig
import com.galmeto.base.helper.UserInfoManager
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.header.ClassicsHeader
import com.tencent.imsdk.TIMConversationType

import web.WebDialogFragment

/**
 * 加入的真爱团列表
 *
 */

@Route(path = "/fan/fanGroup")
class FanGroupActivity : BaseGoInRoomActivity<BaseGoRoomViewModel?>(), LoadingObserverView {
    /**
     * Holds the auid of the row whose more button was tapped; it starts as "0" and is cleared to
     * "" once leaving is confirmed.
     */
    var userId = "0"
    /**
     * Index of the row being left, read by the goOutGroup observer; -1 means no row is pending.
     */
    var clickPosition = -1
    /**
     * Built by ActivityVmFac from the application, the launching intent's extras and this
     * activity, and kept in the activity's viewModelStore.
     */
    private val fanGroupViewModel: FanViewModel by ViewModelLazy(
        FanViewModel::class,
        { viewModelStore },
        { ActivityVmFac(application, intent.extras, this) }
    )

    /**
     * 回到Activity的时候是否需要获取数据
     */
    var shouldResumeGetData: Boolean = true

    /**
     * Created on first access in initRecycleView; its child-click listener handles every row
     * action.
     */
    val adapter: FanAdapter by lazy {
        FanAdapter().apply {
            //点击事件
            setOnItemChildClickListener { quickAdapter, view, position ->
                when (view.id) {
                    R.id.img_more -> {
                        // A fragment holds this tag or this instance is added, so a copy is
                        // already showing. Return before the selection below is overwritten.
                        if (supportFragmentManager.findFragmentByTag("goOutOneDialog") != null || goOutOneDialog.isAdded) {
                            return@setOnItemChildClickListener
                        }
                        goOutOneDialog.show(
                            supportFragmentManager,
                            "goOutOneDialog"
                        )
                        val data = quickAdapter.data[position] as FanModelBean
                        userId = data.getAuid()
                        clickPosition = position
                    }
                    R.id.con_item -> {
                        val data = quickAdapter.data[position] as FanModelBean
                        // Passes the row's auid, parsed as an Int, to goInRoom from the base
                        // activity.
                        goInRoom(data.getAuid().toInt())
                    }
                    R.id.con_chatRoom -> {
                        // Navigation runs only when ClickUtil2.isFastClick() returns true.
                        if (ClickUtil2.isFastClick()) {
                            val data = quickAdapter.data[position] as FanModelBean
                            // The postcard carries the group conversation type, the group ID and
                            // the anchor's auid and nickname, and is opened through
                            // PRouter.openUrl rather than navigated directly.
                            ARouter.getInstance()
                                .build("/message/fanoOficial")
                                .withSerializable("conv_type", TIMConversationType.Group)
                                .withString("conv_peer", data.getGroupID())
                                .withString("auid", data.auid)
                                .withString("auidname", data.nickname)
                                .run { PRouter.openUrl(this@FanGroupActivity, this) }
                        }
                    }
                    R.id.img_buy -> {
                        // Setting this flag makes the next onResume reload the list, so it picks
                        // up a purchase made in the web dialog.
                        shouldResumeGetData = true
                        val data = quickAdapter.data[position] as FanModelBean
                        val param = WebTransportModel()
                        param.url = WebUrlConfig.buyFanGroupVip
                        param.auid = data.getAuid()
                        val fragment = WebDialogFragment.newInstance()
                        fragment.data = param
                        fragment.show(supportFragmentManager)
                    }
                    else -> {}
                }
            }
        }
    }
    /**
     * First step of leaving a group; only its positive click moves on to the confirm dialog.
     */
    private val goOutOneDialog: GoOutOneDialog by lazy {
        GoOutOneDialog().apply {
            setDefaultListener(object : BaseDialogFragment.SimpleDialogListener() {
                override fun onDialogPositiveClick(dialog: DialogFragment, any: Any) {
                    // Same duplicate guard as the more button, so repeated taps cannot stack two
                    // confirm dialogs.
                    if (supportFragmentManager.findFragmentByTag("sureOut") != null || outDialogFragment.isAdded) {
                        return
                    }
                    outDialogFragment.show(supportFragmentManager, "sureOut")
                }
            })
        }
    }
    /**
     * Second, confirming step of leaving a group.
     */
    private val outDialogFragment: SureOutGroupDialog by lazy {
        SureOutGroupDialog("是否退出真爱团").apply {
            setMDefaultListener(object : BaseDialogFragment.BaseDialogListener {
                override fun onDialogPositiveClick(dialog: DialogFragment, any: Any) {
                    // The signed-in user's uid goes first and the selected row's auid second; with
                    // no user info no request is sent, but the selection is still cleared and the
                    // dialog closed.
                    UserInfoManager.getUserInfo()?.getUid()
                        ?.let { userId -> fanGroupViewModel.goOutFanGroup(userId, this@FanGroupActivity.userId) }
                    // Only userId is cleared here; clickPosition stays set until the goOutGroup
                    // observer has removed the row.
                    this@FanGroupActivity.userId = ""
                    dismiss()
                }

                override fun onDismiss(dialog: DialogFragment, any: Any) {
                    dismiss()
                }
            })
        }
    }


    /**
     * shouldResumeGetData starts true, so the first resume loads the list; it is reset before
     * loading so later resumes skip it unless img_buy sets it again.
     */
    override fun onResume() {
        super.onResume()
        if (shouldResumeGetData) {
            shouldResumeGetData = false
            initData()
        }
    }

    override fun requestLayoutId(): Int {
        return R.layout.activity_fangroup
    }

    override fun isToolBarEnable(): Boolean {
        return true
    }

    override fun setViewData(savedInstanceState: Bundle?) {
        setTitle("加入的真爱团")
        initRecycleView()
        initViewClick()

    }

    /**
     * Each of these observers ends the pull-to-refresh animation or updates the list and the empty
     * placeholder.
     */
    override fun observeLiveData() {
        super.observeLiveData()
        //获取加入的真爱团数据
        fanGroupViewModel.homeFansListLiveData.observe(this) { fansModels: List<FanModelBean?> ->
            findViewById<SmartRefreshLayout>(R.id.smart).finishRefresh()
            // An empty result shows the llNoData placeholder; any rows hide it again.
            if (fansModels.isEmpty()) findViewById<LinearLayout>(R.id.llNoData).visibility =
                View.VISIBLE
            else findViewById<LinearLayout>(R.id.llNoData).visibility = View.GONE
            adapter.setNewData(fansModels as List<FanModelBean>?)
        }
        // On error only the refresh animation stops; the current rows and placeholder stay as they
        // were.
        fanGroupViewModel.homeFansListErrorLiveData.observe(this) {
            findViewById<SmartRefreshLayout>(R.id.smart).finishRefresh()
        }
        // For example, with four rows and clickPosition 2, the third row is removed and three
        // remain; the placeholder appears only when the last row goes.
        fanGroupViewModel.goOutGroup.observe(this) { mRoomIdBean: Any? ->
            adapter.data.removeAt(clickPosition)
            adapter.notifyItemRemoved(clickPosition)
            if (adapter.data.isEmpty()) {
                findViewById<LinearLayout>(R.id.llNoData).visibility = View.VISIBLE
            }
            clickPosition = -1
            // Runs after every successful leave, no matter how many rows remain.
            FanData.setFans(false)
        }
    }


    private fun initRecycleView() {
        findViewById<RecyclerView>(R.id.recycleview_fansmodel).adapter = adapter
        findViewById<RecyclerView>(R.id.recycleview_fansmodel).layoutManager = LinearLayoutManager(this)
        //设置下拉加载,并关闭上拉
        findViewById<SmartRefreshLayout>(R.id.smart).setRefreshHeader(ClassicsHeader(this))
        // Only pull-down refresh is on; the whole list arrives in one page request.
        findViewById<SmartRefreshLayout>(R.id.smart).setEnableLoadMore(false)
        findViewById<SmartRefreshLayout>(R.id.smart).setOnRefreshListener { //下拉刷新获取新数据
            initData()
        }
    }

    private fun initData() {
        // Loads the signed-in user's joined groups; nothing is requested when there is no user
        // info.
        UserInfoManager.getUserInfo()?.let { fanGroupViewModel.getHomeFansGroupPage(it.uid) }
    }

    /**
     * Called with true or false to show or cancel the shared FanLoadingDialog while requests run.
     */
    override fun showLoading(toShow: Boolean) {
        if (toShow) {
            FanLoadingDialog.showLoadingDialog(this)
        } else {
            FanLoadingDialog.cancelLoadingDialog()
        }
    }

    // 初始化控件点击事件
    private fun initViewClick() {}
}
