/*
 * Shows a list whose first row is always the signed-in user and whose other rows come from
 * RoomManageViewModel.getManagerList. The view model publishes the fetched list, and the observer
 * rebuilds mDatas around the user's own entry and hands it to SmartRefreshHelper. A pull to
 * refresh repeats the fetch. Row buttons open manager routes, with the dumbManager and
 * blacklistManager routes carrying that row's uid as roomUid.
 */
package com.galmeto.moudule.user.manage

import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.quararen.prouter.PRouter
import com.galmeto.base.BaseActivity
import com.galmeto.base.bean.ManagerModel
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.refresh.SmartRefreshHelper
import com.galmeto.base.widget.CommonEmptyView
import com.galmeto.base.widget.IEmptyView
import com.galmeto.moudule.user.R
import com.galmeto.moudule.user.adapter.ManagerListAdapter
import com.scwang.smartrefresh.layout.SmartRefreshLayout

/**
 *  直播间管理
 */
class RoomManageActivity : BaseActivity<RoomManageViewModel>() {

    /**
     * Backing rows for the click handlers: position indexes straight into this list, so it must
     * stay in the order given to the helper.
     */
    private val mDatas = mutableListOf<ManagerModel>()
    private  lateinit var adapter: BaseQuickAdapter<ManagerModel, BaseViewHolder>
    private lateinit var smartRefreshHelper: SmartRefreshHelper<ManagerModel>


    override fun observeLiveData() {
      viewModel.manageLiveData.observe(this, Observer {
          it?.let {

              // the current user is always listed first, followed by the fetched managers
              var managerModel =  ManagerModel();
              // getUserInfo is dereferenced with !!, so an emission without a stored user throws
              // here.
              managerModel.uid = UserInfoManager.getUserInfo()!!.uid;
              managerModel.avatar =  UserInfoManager.getUserInfo()!!.avatar
              managerModel.nickname =  UserInfoManager.getUserInfo()!!.nickname
              // Cleared first so each emission replaces the rows; without it refreshes would
              // append duplicates.
              mDatas.clear()
              mDatas.add(0,managerModel)
              mDatas.addAll(it);
              smartRefreshHelper.onFetchDataFinish(mDatas)

          }
      })


    }

    override fun requestLayoutId(): Int {
        return R.layout.activity_room_manage
    }

    override fun setViewData(savedInstanceState: Bundle?) {
        setTitle("直播间管理")
        adapter =  ManagerListAdapter()
        var layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recycler_view).layoutManager = layoutManager
        viewModel.getManagerList()
        findViewById<RecyclerView>(R.id.recycler_view).adapter = adapter

        smartRefreshHelper = SmartRefreshHelper<ManagerModel>(
            adapter, findViewById<RecyclerView>(R.id.recycler_view),
            findViewById<SmartRefreshLayout>(R.id.refresh_layout),
            findViewById<CommonEmptyView>(R.id.emptyView) as IEmptyView,
            0, 0, false
        ) {
            // Refresh simply re-requests the whole list; getManagerList takes no page argument,
            // and the observer rebuilds mDatas from scratch.
            viewModel.getManagerList()
        }

        adapter.setOnItemChildClickListener { _, view, position ->
            when(view.id){
                R.id.tvSetManager -> {
                    // Opens the set-manager screen without any row data, so it behaves the same
                    // whichever row was tapped.
                    PRouter.openUrl(this, "/userCenter/manage/setManager")
                }
                R.id.tvDumbManage -> {
                    // For row 0 this passes the signed-in user's own uid as roomUid.
                    var postCard  = ARouter.getInstance().build("/userCenter/manage/dumbManager").withString("roomUid",mDatas.get(position).uid)

                    PRouter.openUrl(this, postCard)
                }
                R.id.tvBlacklistManage -> {
                    var postCard  = ARouter.getInstance().build("/userCenter/manage/blacklistManager").withString("roomUid",mDatas.get(position).uid)

                    PRouter.openUrl(this, postCard)
                }

            }
        }

    }


}
