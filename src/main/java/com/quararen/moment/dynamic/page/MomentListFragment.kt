/*
 * Shows a paged list of moments for one feed type taken from the fragment arguments, plus a header
 * with a featured icon and a row of topic chips on every feed except "follow". initView reads the
 * type, sets header visibility, lets the base class set up, then connects the RecyclerView to a
 * SmartRefreshHelper whose loader asks DynamicVm for moments and sometimes for topics.
 * observeLiveData rebuilds the topic row each time topicListLiveData emits.
 */
package com.quararen.moment.dynamic.page

import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.quararen.imageloader.ImageLoadListener
import com.quararen.imageloader.ImageLoader
import com.quararen.moment.R
import com.quararen.moment.dynamic.AbsDynamicFragment
import com.quararen.moment.dynamic.DynamicVm
import com.quararen.moment.dynamic.TopicDetailsActivity
import com.galmeto.base.bean.MomentModel
import com.galmeto.base.bean.TopicBean
import com.galmeto.base.refresh.SmartRefreshHelper
import com.galmeto.base.widget.CommonEmptyView

class MomentListFragment : AbsDynamicFragment<DynamicVm>() {

    /**
     * Empty until initView reads the "type" argument; an empty value counts as a non-follow feed,
     * so the header shows and topics load.
     */
    var type = ""

    //大礼物容器
    override val bigGiftContainer by lazy {
        requireView().findViewById<FrameLayout>(R.id.flRecyContent)
    }
    override val mRecyclerView by lazy { requireView().findViewById<RecyclerView>(R.id.recycler_view) }
    override lateinit var smartRefreshHelper: SmartRefreshHelper<MomentModel>
    override fun requestLayoutId(): Int {
        return R.layout.fragment_moment_list
    }

    override fun initData(argments: Bundle?) {

    }

    override fun initView(rootView: View) {
        arguments?.apply {
            type = getString("type") ?: ""
        }

        if (type != type_follow) {
            requireView().findViewById<LinearLayout>(R.id.llHeader).visibility = View.VISIBLE
        } else {
            requireView().findViewById<LinearLayout>(R.id.llHeader).visibility = View.GONE
        }
        // layoutManager and adapter come from the base class and are read only after
        // super.initView has run.
        super.initView(rootView)
        requireView().findViewById<RecyclerView>(R.id.recycler_view).layoutManager = layoutManager
        requireView().findViewById<RecyclerView>(R.id.recycler_view).adapter = adapter

        // This property is lateinit, so reading it before initView reaches this point throws
        // UninitializedPropertyAccessException.
        smartRefreshHelper = SmartRefreshHelper(
            adapter,
            requireView().findViewById(R.id.recycler_view),
            requireView().findViewById(R.id.refresh_layout),
            requireView().findViewById<CommonEmptyView>(R.id.emptyView),
            5,
            0,
            true
        ) {
            // it is the value the helper passes in; on a "hot" feed a call with 0 runs both
            // getDynamic(0, "hot") and topicList(), while other values load moments only.
            viewModel.getDynamic(it, type)
            if (type != type_follow && it == 0) {
                viewModel.topicList()
            }
        }

        // Starts the first load as soon as the views are wired.
        smartRefreshHelper.refresh()

        requireView().findViewById<ImageView>(R.id.ivTopIcon).setOnClickListener {
            // Builds a topic object in place, using TopicBean.topID and the label "精选", so the
            // detail screen opens the featured list.
            val topicBean = TopicBean()
            topicBean.content = "精选"
            topicBean.id = TopicBean.topID
            TopicDetailsActivity.start(requireContext(), topicBean)
        }
    }

    override fun observeLiveData() {
        super.observeLiveData()
        viewModel.topicListLiveData.observe(this) {
            // Clearing first makes each emission replace the row instead of appending to it; a
            // null list leaves the row empty.
            requireView().findViewById<LinearLayout>(R.id.llTopicContainer).removeAllViews()
            it?.forEach { topicBean ->
                val view = LayoutInflater.from(context).inflate(
                    R.layout.item_topic_header,
                    requireView().findViewById<LinearLayout>(R.id.llTopicContainer),
                    false
                )
                val tvContent = view.findViewById<TextView>(R.id.tvContent)
                val ivBg = view.findViewById<ImageView>(R.id.ivBg)
                tvContent.text = topicBean.content

                // Topics without a background path get the shape drawable; others get white text
                // over a loaded image.
                if (TextUtils.isEmpty(topicBean.bg_path)) {
                    tvContent.setBackgroundResource(R.drawable.shape_topic)
                } else {
                    tvContent.setTextColor(Color.WHITE)
                    // Posting defers the load until tvContent has been laid out, so ivBg can be
                    // sized to the text's measured width.
                    tvContent.post {
                        ImageLoader.with(mContext)
                            .url(topicBean.bg_path).asBitmap(object : ImageLoadListener {
                                override fun onSuccess(bitmap: Bitmap) {
                                    val width = tvContent.width
                                    val layoutParams = ivBg.layoutParams
                                    layoutParams.width = width
                                    ivBg.layoutParams = layoutParams
                                    ivBg.setImageBitmap(bitmap)
                                }

                                // Falls back to the same shape background used for an empty path;
                                // the text stays white.
                                override fun onFailed(e: Throwable?) {
                                    tvContent.setBackgroundResource(R.drawable.shape_topic)
                                }
                            })
                    }
                }

                tvContent.setOnClickListener { v ->
                    TopicDetailsActivity.start(requireContext(),topicBean)
                }

                requireView().findViewById<LinearLayout>(R.id.llTopicContainer).addView(view)

            }
        }
    }

    override fun setViewData(savedInstanceState: Bundle?) {

    }


    companion object {

        const val type_follow = "follow"
        const val type_hot = "hot"
        const val type_new = "new"

        /**
         * The type travels in the arguments Bundle, so it is still there when the system recreates
         * the fragment.
         */
        fun newInstance(type: String): MomentListFragment {
            val fragment = MomentListFragment()
            val bundle = Bundle()
            bundle.putString("type", type)
            fragment.arguments = bundle
            return fragment
        }
    }

}
