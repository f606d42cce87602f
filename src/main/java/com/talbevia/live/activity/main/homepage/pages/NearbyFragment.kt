/*
 * Shows a nearby list in a pull-to-refresh RecyclerView whose header holds a two-column grid of
 * live rooms. initView builds both adapters, hands the list and its empty view to
 * SmartRefreshHelper with viewModel.nearbyList() as the fetch action, and starts the first load.
 * observeLiveData sends offline_list to the refresh helper and online_list to the header grid.
 * Tapping a header room asks the view model to start entering; its entenModelLiveData reply opens
 * the viewer room, and blackDialogLiveData shows a blocking tip dialog instead. Child clicks on
 * rows open that user's home page or a C2C private chat.
 */
package com.talbevia.live.activity.main.homepage.pages

import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talbevia.live.R
import com.talbevia.live.activity.main.homepage.adapter.NearbyAdapter
import com.talbevia.live.activity.main.homepage.adapter.NearbyHeadAdapter
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.launcher.ARouter
import com.quararen.logger.LogUtil
import com.quararen.prouter.PRouter
import com.quararen.prouter.PRouterCallBack
import com.quararen.ut.ViewUtil
import com.galmeto.base.BaseFragment
import com.galmeto.base.bean.NearAllBean
import com.galmeto.base.bean.NearbyModel
import com.galmeto.base.dialog.CommonTipDialog
import com.galmeto.base.refresh.SmartRefreshHelper
import com.galmeto.base.utils.ScreenUtils
import com.tencent.imsdk.TIMConversationType
import kotlinx.android.synthetic.main.layout_refresh_recyclerview.*

class NearbyFragment: BaseFragment<HomeSubPageViewModel>() {
    // Adapter for the main list; the inflated header is added to it, so the grid scrolls with the
    // rows.
    private lateinit var mAdapter : NearbyAdapter

    // Created in initView; the nearAllBeanLiveModel observer uses it, so no result may arrive
    // before initView has run.
    private lateinit var smartRefreshHelper : SmartRefreshHelper<NearbyModel>

    // Feeds the header grid rcvLiver; gotoRoom also reads its data as the room list.
    private lateinit var headAdapter: NearbyHeadAdapter

    override fun requestLayoutId(): Int  = R.layout.layout_refresh_recyclerview

    override fun observeLiveData() {
        viewModel.nearAllBeanLiveModel.observe(this,Observer<NearAllBean>(){
            // The !! means a null posted value throws here; offline users go through the helper,
            // online users replace the header grid.
            smartRefreshHelper.onFetchDataFinish(it!!.offline_list)
            headAdapter.setNewData(it.online_list)
        })
        viewModel.entenModelLiveData.observe(this,Observer<HomeSubPageViewModel.EnterRoomWrap>(){
            // Null emissions are skipped, so only a real EnterRoomWrap opens a room.
            if(it != null)
                gotoRoom(it)

        })

        viewModel.blackDialogLiveData.observe(this, Observer {
            // The emitted value is ignored; any emission shows the dialog.
            showInBlackDialog()
        })

    }

    private fun showInBlackDialog() {
        // activity!! requires the fragment to be attached; the dialog has no cancel button.
        val dialog = CommonTipDialog.TipBuild().setTittle(activity!!.getString(R.string.dailog_prohibit_goin))
                .setContent(activity!!.getString(R.string.dialog_content_prohibit_goin))
                .isNeedCancelBtn(false)
                .build()
        dialog.show(supportFM)
    }

    fun gotoRoom(data:HomeSubPageViewModel.EnterRoomWrap){
        var postcard:Postcard
        var headData = headAdapter.data
        // ArrayList copy of the header data, passed as ROOM_LIST, so later header updates don't
        // change what the room receives.
        var list = ArrayList(headData)
        postcard = ARouter.getInstance().build("/liveroom/ViewerLiveRoomActivity")
                .withParcelable("liveModel",data.liveModel)
                .withSerializable("entenModel", data.entenModel)
                .withSerializable("fromType","fj")
                .withSerializable("ROOM_LIST", list)
        // Failures are only logged and success does nothing, so a failed open leaves the user on
        // this page.
        PRouter.openUrl(context,postcard, object: PRouterCallBack{
            override fun onFailed(type: PRouterCallBack.TYPE?, msg: String?) {
                LogUtil.e(msg)
            }

            override fun onSuccess() {
            }
        })
    }


    override fun initData(argments: Bundle?) {
    }

    override fun setViewData(savedInstanceState: Bundle?) {
    }

    override fun initView(rootView: View) {
        mAdapter = NearbyAdapter()
        headAdapter = NearbyHeadAdapter()
        recycler_view.layoutManager = LinearLayoutManager(context)
        recycler_view.adapter = mAdapter
        // The trailing lambda is the fetch action handed to the helper; it requests the same list
        // as the first load.
        smartRefreshHelper = SmartRefreshHelper(mAdapter,recycler_view,refresh_layout,emptyView){
            viewModel.nearbyList()
        }
        // recycler_view is the parent only for layout params; attachToRoot is false because the
        // view is added as a header below.
        val header = LayoutInflater.from(context).inflate(R.layout.nearby_head, recycler_view as ViewGroup, false)

        rcvLiver = header.findViewById(R.id.rcvLiver)

        rcvLiver.layoutManager = GridLayoutManager(context,2)
        rcvLiver.adapter = headAdapter
        rcvLiver.addItemDecoration(ReItemDecoration())

        var params = rcvLiver.layoutParams
        // The grid is sized from the screen width, e.g. if getScreenW gives 1080 and dip2px gives
        // 30, the height is 1050 px.
        params.height = ScreenUtils.getScreenW(context) - ScreenUtils.dip2px(context,10f)
        rcvLiver.layoutParams = params

        headAdapter.setOnItemClickListener { adapter, view, position ->
            var item  = headAdapter.data.get(position)
            // Null items are ignored, so a tap only starts entering when the adapter holds data at
            // that position.
            if(item != null)
                viewModel.startEnterRoom(item)

        }

        mAdapter.addHeaderView(header)
        mAdapter.setOnItemChildClickListener { adapter, view, position ->
            var item = mAdapter.data.get(position)
            item?.apply {

                when(view.id){
                    // Row tap opens the user's home page with uid as an Int.
                    R.id.item_nearby->{
                        val  postcard = ARouter.getInstance().build("/userCenter/userHome").
                                withInt("uid",this.uid.toInt())
                        PRouter.openUrl(context,postcard)
                    }
                    // Message button opens a one-to-one chat with the row's uid as the peer.
                    R.id.tv_nearby_message->{
                        val postcard = ARouter.getInstance().build("/message/private_chat")
                                .withSerializable("conv_type", TIMConversationType.C2C)
                                .withString("conv_peer", this.uid)
                        PRouter.openUrl(context,postcard)
                    }
                }

            }
        }
        // First load runs last, after the adapters and refresh helper exist.
        viewModel.nearbyList()
    }


    // Set in initView from the inflated header view.
    private lateinit var rcvLiver:RecyclerView

    override fun onResume() {
        super.onResume()
        LogUtil.d("onResume")
    }

    private fun getPermission() {
    }

    // Offsets for the two-column header grid: each item gets its full gap on the outer side and
    // half on the inner side, so both outer edges and the middle gap are the same width.
    class ReItemDecoration:RecyclerView.ItemDecoration(){
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            val params = view.getLayoutParams() as RecyclerView.LayoutParams
            // Parity of the layout position picks the column, which fits a two-span grid where
            // each item spans one cell.
            val column = params.viewLayoutPosition % 2
            val px = ViewUtil.dip2px(6f)
            if(column == 0){
                // Left column: with px = 18 this is (18, 0, 9, 18), and the right item's 9 makes
                // an 18 px middle gap.
                outRect.set(px, 0, px / 2, px)
            }else{
                outRect.set(px/2, 0, px, px)
            }
        }
    }
}
