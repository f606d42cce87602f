/*
 * Shows a paged list of recommended moments with pull-to-refresh, and lets the user open, report
 * or publish one. initView wires the list, the dialogs and a SmartRefreshHelper whose page
 * callback asks the view model for a page. observeLiveData then hands each result from
 * recommendLiveData back to that helper, which was given the adapter, list, refresh layout and
 * empty view.
 */
package com.quararen.moment.dynamic.community

import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.View

import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager

import com.alibaba.android.arouter.launcher.ARouter
import com.quararen.moment.R
import com.quararen.moment.dynamic.ReItemDecoration
import com.quararen.moment.dynamic.adapter.MomentListAdapter
import com.quararen.prouter.PRouter
import com.quararen.toast.ToastUtil
import com.quararen.ut.AppCache
import com.galmeto.base.BaseFragment
import com.galmeto.base.CommonViewModel
import com.galmeto.base.bean.RecommendBean
import com.galmeto.base.dialog.ItemListDialog
import com.galmeto.base.dialog.lifecycledialog.BasePNdialogFragment
import com.galmeto.base.env.ConstantCacha
import com.galmeto.base.refresh.SmartRefreshHelper
import kotlinx.android.synthetic.main.fragment_community_list.*

class CommunityFragment : BaseFragment<CommonViewModel>() {

    // Created on first access, so the click listeners and the refresh helper share this one
    // adapter instance.
    val momentAdapter by lazy { MomentListAdapter() }
    lateinit var momentList: ArrayList<RecommendBean>

    override fun requestLayoutId(): Int = R.layout.fragment_community_list


    override fun initView(rootView: View) {
        momentList = ArrayList()
        var layoutManager = LinearLayoutManager(context)

        recycler_view.layoutManager = layoutManager
        recycler_view.addItemDecoration(ReItemDecoration())
        recycler_view.adapter = momentAdapter
        // Opens the moment screen with the tapped row's id as moment_id; the cast assumes every
        // adapter item is a RecommendBean.
        momentAdapter.setOnItemClickListener { adapter, view, position ->
            PRouter.openUrl(this.context, ARouter.getInstance().build("/Moment/DynamicActivity")
                    .withInt("moment_id", (adapter.data[position] as RecommendBean).id))
        }

        // Child clicks are told apart by view id, and ids other than tvZan and tvReport are
        // ignored.
        momentAdapter.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                R.id.tvZan -> {
                    Log.d("dd", "tvZan")
                }
                R.id.tvReport -> {
                    Log.d("dd", "tvReport")
                    val list = ConstantCacha.repostList

                    // The dialog lists ConstantCacha.repostList, and its listener is attached only
                    // after show is called.
                    val dialog = ItemListDialog.newInstance(list)
                    dialog.show(childFragmentManager)
                    dialog.setDefaultListener(object : BasePNdialogFragment.BasePNdialogListener<Any, Any> {
                        override fun onDialogPositiveClick(d: DialogFragment, any: Any) {
                            // Only a String result shows the toast; any other value does nothing.
                            if (any is String) {
                                ToastUtil.show(AppCache.getContext(), "举报成功")
                            }
                        }
                    })

                }
            }
        }


        refresh_layout.setBackgroundColor(Color.parseColor("#F5F5F5"))

        refresh_layout.setOnLoadMoreListener {
            refresh_layout.finishLoadMore()
        }

        // The page callback receives a page number and passes it to the view model as a string,
        // and the result comes back through recommendLiveData.
        smartRefreshHelper = SmartRefreshHelper(momentAdapter, recycler_view,
                refresh_layout, emptyView, 5, 0, true,
                { page ->
                    viewModel.getRecommendList(page.toString())
                })


        // Starts the first load as soon as the views are set up.
        smartRefreshHelper.refresh()

        ivPushMoment.setOnClickListener {

            PushDynamicDialog().show(childFragmentManager)

        }

    }


    // Assigned in initView and used by the observer in observeLiveData, so no data may arrive
    // before initView has run, or access throws UninitializedPropertyAccessException.
    lateinit var smartRefreshHelper: SmartRefreshHelper<RecommendBean>


    override fun observeLiveData() {
        // Uses the fragment as lifecycle owner, so updates are delivered only while it is active.
        viewModel.recommendLiveData.observe(this, Observer {
            smartRefreshHelper.onFetchDataFinish(it)
        })
    }

    override fun initData(argments: Bundle?) {

    }

    var fake1: Int = 0

    override fun setViewData(savedInstanceState: Bundle?) {
    }

}
