/*
 * Shows the posts of one topic in a pull-to-refresh list. A factory stores the topic in the
 * fragment arguments. initView reads the topic back, wires the inherited layout manager and
 * adapter to the list, and builds a SmartRefreshHelper whose loader asks the view model for that
 * topic's posts in the current sort order. The helper refreshes once at setup and again whenever
 * screen changes the sort.
 */
package com.quararen.moment.dynamic

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.quararen.moment.R
import com.galmeto.base.bean.MomentModel
import com.galmeto.base.bean.TopicBean
import com.galmeto.base.refresh.SmartRefreshHelper
import com.galmeto.base.utils.ChannelUtil
import com.galmeto.base.widget.CommonEmptyView
import com.scwang.smartrefresh.layout.SmartRefreshLayout

class TopicDetailsFragment : AbsDynamicFragment<DynamicVm>() {
    /**
     * Both lazy lookups force view, so they may be touched only while the fragment's view exists;
     * earlier access throws.
     */
    override val bigGiftContainer: ViewGroup by lazy {
        view!!.findViewById<FrameLayout>(R.id.flRecyContent)
    }
    override val mRecyclerView: RecyclerView by lazy {
        view!!.findViewById<RecyclerView>(R.id.recycler_view)
    }

    companion object {
        /**
         * The topic travels in the arguments under the key topicBean, which initView reads back.
         */
        fun newInstance(topicBean: TopicBean): TopicDetailsFragment {
            val fragment = TopicDetailsFragment()
            val bundle = Bundle()
            bundle.putParcelable("topicBean", topicBean)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun requestLayoutId(): Int {
        return R.layout.layout_refresh_recyclerview
    }

    override fun initData(argments: Bundle?) {
    }

    override fun setViewData(savedInstanceState: Bundle?) {
    }

    var topicBean: TopicBean? = null

    override lateinit var smartRefreshHelper: SmartRefreshHelper<MomentModel>
    /**
     * Sort key sent with every request; expected to be one of the TopicDetailsVm constants,
     * starting at new.
     */
    var topic_sort: String = TopicDetailsVm.topicSelectNew

    private fun isChanelLayoutManager(): RecyclerView.LayoutManager {
        return if (ChannelUtil.isBaiduChannel()) {
            StaggeredGridLayoutManager(2, LinearLayoutManager.VERTICAL)
        } else {
            LinearLayoutManager(this.context)
        }
    }

    /**
     * topicBean is read before anything else because the loader built below reads it on each
     * request.
     */
    override fun initView(rootView: View) {
        arguments?.let {
            topicBean = it.getParcelable("topicBean")
        }
        super.initView(rootView)

        view!!.findViewById<RecyclerView>(R.id.recycler_view).layoutManager = layoutManager
        //设置适配器
        view!!.findViewById<RecyclerView>(R.id.recycler_view).adapter = adapter
        // The loader forwards the helper's argument unchanged as the first argument of each view
        // model call.
        smartRefreshHelper = SmartRefreshHelper(
            adapter,
            view!!.findViewById<RecyclerView>(R.id.recycler_view),
            view!!.findViewById<SmartRefreshLayout>(R.id.refresh_layout),
            view!!.findViewById<CommonEmptyView>(R.id.emptyView),
            5, 0, true, {
                //刷新动态界面
                if (topicBean?.id == TopicBean.topID) {
                    // The top topic loads through getDynamicIsfine with no topic id; any other
                    // topic passes its id to getDynamic.
                    viewModel.getDynamicIsfine(
                        it, "",
                        "", topic_sort, ""
                    )
                } else {
                    viewModel.getDynamic(
                        it, "",
                        topicBean?.id ?: "", topic_sort,
                        "${topicBean?.id}"
                    )
                }
            })
        smartRefreshHelper.refresh()
    }

    /**
     * Requires initView to have run, since smartRefreshHelper is lateinit.
     */
    fun screen(sort: String) {
        this.topic_sort = sort
        smartRefreshHelper.refresh()
    }
}
