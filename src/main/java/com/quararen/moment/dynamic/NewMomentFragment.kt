/*
 * Shows the "hot" moments feed in a list and gates loading more pages behind a first-charge dialog
 * for users who have not recharged. Pages arrive through viewModel.momentLiveData and are passed
 * to a SmartRefreshHelper, which drives the adapter and the refresh layout. The recharge flag is
 * checked on resume, cached in ConstantCacha and used to close the dialog. Confirming the dialog
 * picks a live room from the "rm" list and opens the viewer room through ARouter.
 */
package com.quararen.moment.dynamic

import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.launcher.ARouter
import com.quararen.frame.mvvm.architecture.ReposityManager
import com.quararen.moment.R
import com.quararen.moment.dynamic.adapter.MomentListAdapter
import com.quararen.prouter.PRouter
import com.galmeto.base.BaseFragment
import com.galmeto.base.bean.LiveModel
import com.galmeto.base.bean.MomentModel
import com.galmeto.base.dialog.FirstChargeDialog
import com.galmeto.base.env.ConstantCacha
import com.galmeto.base.helper.OutGiftAniHelper
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.refresh.SmartRefreshHelper
import com.galmeto.base.service.live.LiveReposity
import com.galmeto.base.utils.StatusBarUtil
import kotlinx.android.synthetic.main.fragment_new_moment.*

/**
 * 首页动态
 */
class NewMomentFragment : BaseFragment<DynamicVm>() {

    lateinit var momentList: ArrayList<MomentModel>

    lateinit var smartRefreshHelper: SmartRefreshHelper<MomentModel>

    lateinit var firstChargeDialog: FirstChargeDialog

    // Built on first access, which is at the adapter assignment in initView; the layoutManager
    // cast throws if it runs before rvMomentList gets its LinearLayoutManager, so that order must
    // be kept.
    val momentAdapter by lazy { createAdapter(requireContext(), this, {}, viewModel, rvMomentList.layoutManager as LinearLayoutManager, childFragmentManager, OutGiftAniHelper(requireActivity().findViewById(android.R.id.content)), false) }


    override fun requestLayoutId(): Int {
        return R.layout.fragment_new_moment
    }

    override fun observeLiveData() {
        // Caches the server's recharge state for the load-more check and for onResume; once
        // recharged, an open first-charge dialog is closed.
        viewModel.isRechargeLiveData.observe(this, Observer {
            it?.let { bean ->
                ConstantCacha.isReCharge = bean.isRecharge
                // The isAdded check avoids dismissing a dialog that is not showing.
                if (bean.isRecharge && firstChargeDialog.isAdded) {
                    firstChargeDialog?.dismiss()
                }
            }
        })

        // Each emission is one page: a null page reports a fetch error, otherwise the page goes to
        // the helper.
        viewModel.momentLiveData.observe(this, Observer {
            // Stops the pull-to-refresh spinner whether the fetch worked or not.
            if (smartRefreshHelper.isRefreshing) {
                refresh_layout.finishRefresh()
            }
            if (it == null) {
                smartRefreshHelper.onFetchDataError()
                return@Observer
            }
            // A last_id of "-1" marks the final page, so "-1" gives hasMore false and any other id
            // gives true.
            smartRefreshHelper.onFetchDataFinish(
                it.list,
                it.last_id != "-1"
            )
            // momentList only ever grows here; nothing shown clears it on refresh.
            momentList.addAll(it.list)
            fake1 = it.is_fake
        })
    }

    var fake1 = 0
    override fun setViewData(savedInstanceState: Bundle?) {
        // Asks for the first page, with 0 as the paging argument.
        viewModel.getDynamic(0, "hot")
    }

    override fun initView(rootView: View?) {
        initTop()
        firstChargeDialog = FirstChargeDialog()
        // The dialog's callback leads into getLiveList, which opens a random live room.
        firstChargeDialog.setCallback {
            getLiveList()
        }
        momentList = arrayListOf()
        rvMomentList.layoutManager = LinearLayoutManager(context)
        rvMomentList.addItemDecoration(ReItemDecoration())
        rvMomentList.adapter = momentAdapter
        momentAdapter.setOnItemClickListener { adapter, view, position ->
        }
        // Load-more never fetches a page here; it may show the first-charge dialog and then always
        // ends the load-more animation.
        refresh_layout.setOnLoadMoreListener {
            // The dialog shows only when isXBCharge is set and the user has not recharged; the
            // isAdded check stops it from being shown twice.
            if (ConstantCacha.isXBCharge && !ConstantCacha.isReCharge) {
                if (!firstChargeDialog.isAdded) {
                    firstChargeDialog.show(requireFragmentManager())
                }
            }
            refresh_layout.finishLoadMore()
        }
        // The helper calls this lambda for each page it needs, passing its paging value straight
        // to getDynamic with the "hot" type.
        smartRefreshHelper = SmartRefreshHelper(momentAdapter, rvMomentList, refresh_layout, null) { viewModel.getDynamic(it, "hot") }
        smartRefreshHelper.refresh()

    }

    override fun initData(argments: Bundle?) {

    }

    override fun onResume() {
        super.onResume()
        // Skips the network check once a recharge has been cached as true.
        if (!ConstantCacha.isReCharge) {
            viewModel.isRecharge()
        }
    }


    // Picks one of the first three rooms of the "rm" list at random, or of all of them when the
    // list is shorter. An empty list opens no room.
    fun getLiveList() {
        val liveReposity = ReposityManager.get().getRepo(LiveReposity::class.java)
        liveReposity!!.liveList(UserInfoManager.getUserId().toString(), "rm")
            .subscribe({ data ->
                //随意进三个主播房
                if (data.isNullOrEmpty()) return@subscribe
                val liveModel =
                    data!![(0 until minOf(3, data.size)).random()]
                enterRoom(liveModel)
            }) { it.printStackTrace() }
    }

    fun enterRoom(liveModel: LiveModel) {
        val liveReposity = ReposityManager.get().getRepo(LiveReposity::class.java)
        // Fetches the room entry data for the host and room first, since the viewer activity is
        // given both the live model and that entry model.
        liveReposity!!.getEntenModel(
            liveModel.host.uid,
            liveModel.avRoomId,
            "",
            UserInfoManager.getUserId()
        ).subscribe({ entryRoomModel ->
            val postcard = ARouter.getInstance().build("/liveroom/ViewerLiveRoomActivity")
                .withParcelable("liveModel", liveModel)
                .withSerializable("entenModel", entryRoomModel)
                .withSerializable("ROOM_LIST", ArrayList<LiveModel>())
            PRouter.openUrl(context, postcard, null)
        }) { throwable -> throwable.printStackTrace() }
    }

    private fun initTop() {
        // On API 19 and above, sizes the placeholder view to the status bar height so the content
        // starts below it.
        if (Build.VERSION.SDK_INT >= 19) {
            val params = view_home_status.layoutParams as RelativeLayout.LayoutParams
            params.height = StatusBarUtil.getStatusBarHeight(activity)
            view_home_status.setLayoutParams(params)
        }
    }
}
