/*
 * Shows a refreshable list of moments for a single user. newInstance stores the uid in the
 * arguments, and initView reads it back. initView then attaches the inherited layout manager and
 * adapter to the recycler view and builds a SmartRefreshHelper whose loader asks the view model
 * for each page with that uid. Finally it starts the first load, and the list player engine is
 * detached when the view is destroyed.
 */
package com.quararen.moment.dynamic

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.recyclerview.widget.RecyclerView

import com.hapi.player.video.list.ListEngineManager
import com.quararen.moment.R
import com.galmeto.base.bean.MomentModel
import com.galmeto.base.refresh.SmartRefreshHelper
import com.galmeto.base.widget.CommonEmptyView
import com.scwang.smartrefresh.layout.SmartRefreshLayout

class MomentDetailsFragment : AbsDynamicFragment<DynamicVm>() {

    lateinit override  var smartRefreshHelper: SmartRefreshHelper<MomentModel>
    var  uid: String ?= null
    companion object {
       fun newInstance(uid:String):MomentDetailsFragment{
           val fragment = MomentDetailsFragment()
           val bundle = Bundle()
           bundle.putString("uid",uid)
           fragment.arguments = bundle
           return  fragment
       }
    }

    override fun requestLayoutId(): Int  = R.layout.layout_refresh_recyclerview



    /**
     * The lookup goes through requireView, so the first read must happen after the view exists;
     * lazy then caches the container.
     */
    override val bigGiftContainer: ViewGroup by lazy {
        requireView().findViewById<FrameLayout>(R.id.flRecyContent)
    }

    override fun initData(argments: Bundle?) {
    }

    override fun setViewData(savedInstanceState: Bundle?) {
    }

    override fun initView(rootView: View) {
        // uid must be set before the helper below is built, because its loader reads uid!! and
        // throws if the argument was missing.
        arguments?.let { uid = it.getString("uid") }
        super.initView(rootView)
        requireView().findViewById<RecyclerView>(R.id.recycler_view).layoutManager = layoutManager
        requireView().findViewById<RecyclerView>(R.id.recycler_view).adapter = adapter
        smartRefreshHelper =
            SmartRefreshHelper<MomentModel>(adapter!!,requireView().findViewById<RecyclerView>(R.id.recycler_view),requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout),
                requireView().findViewById<CommonEmptyView>(R.id.emptyView),
                5, 0, true
                ) { pos -> viewModel.getDynamic(pos,"",uid!!,"new","","") }

        // Starts the initial load as soon as the helper is wired up.
        smartRefreshHelper.refresh()
    }

    override val mRecyclerView: RecyclerView by lazy {
        requireView().findViewById<RecyclerView>(R.id.recycler_view)
    }


    override fun onDestroyView() {
        super.onDestroyView()
        ListEngineManager.dettach()
    }
}
