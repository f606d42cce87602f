/*
 * Shows a paged list of interaction messages. setViewData attaches the adapter to the recycler
 * view, hands a SmartRefreshHelper a page callback, then starts the first refresh. Each page
 * request goes through the view model. Its callback reports either an error, on a null list, or
 * the page plus the view model's hasMore flag back to the helper. Pressing back calls the view
 * model's setRed before the activity closes.
 */
package com.quararen.moment.dynamic

import com.alibaba.android.arouter.facade.annotation.Route
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import com.quararen.moment.R
import com.galmeto.base.BaseActivity
import com.galmeto.base.LifeCircleCall
import com.galmeto.base.bean.MomentMsg
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.refresh.SmartRefreshHelper
import kotlinx.android.synthetic.main.layout_refresh_recyclerview.*

@Route(path = "/Moment/MomentMsgActivity")
class MomentMsgActivity : BaseActivity<MomentMsgVm>() {

    // Assigned in setViewData; fetcherData's callback reads it, so it must be set before any page
    // request is made.
    private lateinit var smartRefreshHelper: SmartRefreshHelper<MomentMsg>

    private val adapter: MomentMsgAdapter by lazy { MomentMsgAdapter() }

    override fun requestLayoutId(): Int {
        return R.layout.layout_refresh_recyclerview
    }

    override fun setViewData(savedInstanceState: Bundle?) {
        setTitle("互动消息")
        val linearLayoutManager = LinearLayoutManager(this)
        adapter.setEnableLoadMore(true)

        recycler_view.layoutManager = linearLayoutManager
        recycler_view.adapter = adapter

        // The trailing lambda gets the page number to load; the helper calls it on refresh and
        // load-more.
        smartRefreshHelper = SmartRefreshHelper(
            adapter,
            recycler_view,
            refresh_layout,
            emptyView,
            5,
            5,
            true
        ) { page ->
            fetcherData(page)
        }
        // Runs only after smartRefreshHelper is assigned, because the callback it triggers uses
        // that field.
        smartRefreshHelper.refresh()
    }


    override fun onBackPressed() {
        viewModel.setRed()
        super.onBackPressed()
    }

    private fun fetcherData(page: Int) {
        // User id and page both travel as strings; the LifeCircleCall ties the result callback to
        // this activity.
        viewModel.getMomentMsgList(
            UserInfoManager.getUserId().toString(),
            page.toString(),
            LifeCircleCall(this@MomentMsgActivity) { list ->

                if (list == null) {
                    // The view model passes null only from its error path.
                    smartRefreshHelper.onFetchDataError()
                } else {
                    // hasMore is written by the view model just before it delivers the list, so
                    // this reads the current page's value.
                    smartRefreshHelper.onFetchDataFinish(
                        list,
                        viewModel.hasMore
                    )
                }
            }
        )

    }

    override fun observeLiveData() {
    }

    override fun isTitleCenter(): Boolean {
        return true
    }
}
