/*
 * Lists either the fans or the followed users of a uid, chosen by the routed type value (0 for
 * fans, 1 for follows), with paging and refresh driven by SmartRefreshHelper. The helper's page
 * requests go through getData to the view model, whose listener callback feeds each page or
 * failure back to the helper. Tapping a row's follow button asks the view model to follow or
 * cancel, and the follow result toggles that row's is_concern locally.
 */
package com.galmeto.moudule.user.fanslistfollow

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.launcher.ARouter
import com.quararen.prouter.PRouter
import com.galmeto.base.BaseActivity
import com.galmeto.base.bean.CpncernModel
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.refresh.SmartRefreshHelper
import com.galmeto.base.widget.CommonEmptyView
import com.galmeto.moudule.user.R
import com.galmeto.moudule.user.adapter.FansFollowAdapter

@com.alibaba.android.arouter.facade.annotation.Route(path = "/userCenter/FansFollow")
class FansListFollow : BaseActivity<FansListFollowViewModel>() {
    private lateinit var listData: FansFollowAdapter
    private lateinit var smartRefreshHelper: SmartRefreshHelper<CpncernModel>
    @Autowired
    @JvmField
    var uid: Int = 0
    @Autowired
    @JvmField
    var type: Int = 0


    override fun observeLiveData() {
        viewModel.observerFollowFansList(object : FansListFollowViewModel.FollowFansListner {
            override fun onFaild() {
                smartRefreshHelper.onFetchDataError()
            }

            override fun onFollowSuccess(npi: Int, list: List<CpncernModel>) {
                smartRefreshHelper.onFetchDataFinish(list)
            }
        })
        viewModel.followLiveData.observe(this) {
            it?.apply {
                // The row is located by equals against the model passed to follow; if no row
                // matches, the result is dropped.
                val indexOf = listData.data.indexOf(cpncernModel)
                if (indexOf < 0) return@apply
                listData.data[indexOf].is_concern = !listData.data[indexOf].is_concern
                listData.notifyItemChanged(indexOf)
            }

        }
    }

    override fun requestLayoutId() = R.layout.fanslistfollow

    override fun initView(contentView: View) {
        super.initView(contentView)
        ARouter.getInstance().inject(this)
        // A missing or non-positive routed uid falls back to the logged-in user, so the screen
        // shows the caller's own list.
        if (uid <= 0) {
            uid = UserInfoManager.getUserId()
        }
        val manager = LinearLayoutManager(this)
        listData = FansFollowAdapter()
        findViewById<RecyclerView>(R.id.recycler_view).layoutManager = manager
        findViewById<RecyclerView>(R.id.recycler_view).adapter = listData
        smartRefreshHelper = SmartRefreshHelper<CpncernModel>(listData,
            findViewById(R.id.recycler_view),
            findViewById(R.id.refresh_layout),
            findViewById<CommonEmptyView>(R.id.emptyView), 10, 0, true) {
            // getData receives the helper's value plus one, so a helper value of 0 is requested as
            // page 1.
            getData(it + 1)
        }
        smartRefreshHelper.refresh()
        listData.setOnItemChildClickListener { adapter, view, position ->
            listData.data[position]?.apply {
                if (view.id == R.id.tvFollow) {
                    // The action depends on the row's current is_concern: a followed row sends
                    // "cancel", any other row sends "follow".
                    viewModel.follow(listData.data[position], if (listData.data[position].is_concern) "cancel" else "follow")
                }
                if (view.id == R.id.ivCover) {
                    PRouter.openUrl(this@FansListFollow,ARouter.getInstance().build("/userCenter/userHome").withInt("uid", this.uid.toInt()))
                }
            }

        }
    }

    fun getData(it: Int) {
        // Any type other than 0 or 1 sets no title and makes no request.
        if (type == 0) {
            setTitle(getString(R.string.fans))
            viewModel.getList(uid, it)
        } else if (type == 1) {
            setTitle(getString(R.string.follow))
            viewModel.getMyConcern(uid, it)
        }
    }

    override fun setViewData(savedInstanceState: Bundle?) {

    }


}
