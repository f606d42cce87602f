/*
 * Shows the PK ranking screen: a header with "today" and "yesterday" tabs plus a top pair,
 * followed by the ranked list. initData creates the adapter, and initView attaches it, adds the
 * header and starts the first fetch for the current type. The observer on pkRankLiveData then
 * fills the header from castellanList and replaces the rows with list. Tapping a tab restyles both
 * tabs, switches type and fetches again. Each scroll turns the list's offset into a toolbar alpha
 * that is handed to the host through activityBarAlpaFuc.
 */
package com.talbevia.live.activity.ranklist

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talbevia.live.R
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.quararen.imageloader.ImageLoader
import com.galmeto.base.BaseFragment
import com.galmeto.base.bean.PKRankModel
import kotlinx.android.synthetic.main.fragment_pk_rank_lsit.*
import kotlinx.android.synthetic.main.fragment_pk_rank_lsit.view.*

class PKRankListFragment : BaseFragment<RankingListViewModel>(), View.OnClickListener {

    companion object {
        fun newInstance(): PKRankListFragment {
            return PKRankListFragment()
        }
    }

    // Set by the host to receive the toolbar alpha in 0..1. While it is null, scroll changes are
    // not reported.
    var activityBarAlpaFuc: ((alpa: Float) -> Unit)? = null

    val TYPE_TODAY = "daily"
    val TYPE_YESTERDAY = "yesterday"
    // Passed to getPKRanking on every fetch. It starts as TYPE_TODAY and changes only in onClick.
    var type = TYPE_TODAY
    // Created in initData and used in initView and in the observer, so initData has to run before
    // both of them.
    lateinit var rankListAdapter: PKRankListAdapter
    val list = arrayListOf<PKRankModel.ListBean>()
    override fun requestLayoutId(): Int {
        return R.layout.fragment_pk_rank_lsit
    }

    override fun setViewData(savedInstanceState: Bundle?) {
    }

    override fun observeLiveData() {
        viewModel.pkRankLiveData.observe(this, Observer {
            it?.apply {
                // The emitted payload is cast to PKRankModel. Its castellanList drives the header
                // only.
                val castellanList = (it.data as PKRankModel).castellanList
                setHeaderData(castellanList)

                // setNewData swaps out all rows at once, so switching tabs never mixes the two
                // days' entries.
                rankListAdapter.setNewData((it.data as PKRankModel).list)

            }
        })
    }

    override fun initData(argments: Bundle?) {
        rankListAdapter = PKRankListAdapter()
        rankListAdapter.setEnableLoadMore(false)
    }

    override fun initView(rootView: View?) {

        recycler_view.layoutManager = LinearLayoutManager(context)
        recycler_view.adapter = rankListAdapter

        // The header becomes the adapter's first position. getScollYDistance relies on this to
        // tell whether the header is still on screen.
        rankListAdapter.setHeaderView(getHeadView())
        fetcherData()

        recycler_view.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                callBackToolbarAlpa()
            }
        })
    }

    // Inflated against flContent only to get layout params. attachToRoot is false because the
    // adapter adds the view itself. It assigns every lateinit header field, which setHeaderData
    // and onClick then depend on.
    private fun getHeadView(): View {
        val view = LayoutInflater.from(context)
            .inflate(R.layout.header_pk_rank_list, flContent, false)

        tvToday = view.findViewById(R.id.tvToday)
        tvYesterday = view.findViewById(R.id.tvYesterday)
        tvViewerName = view.findViewById(R.id.tvViewerName)
        tvViewerNum = view.findViewById(R.id.tvViewerNum)
        tvAnchorName = view.findViewById(R.id.tvAnchorName)
        tvAnchorNum = view.findViewById(R.id.tvAnchorNum)
        ivViewerAvatar = view.findViewById(R.id.ivViewerAvatar)
        ivAnchorAvatar = view.findViewById(R.id.ivAnchorAvatar)
        rlHeaderRoot = view.findViewById(R.id.rlHeaderRoot)
        tvToday.setOnClickListener(this)
        tvYesterday.setOnClickListener(this)
        return view
    }

    private lateinit var tvToday: TextView
    private lateinit var tvYesterday: TextView
    private lateinit var tvViewerName: TextView
    private lateinit var tvViewerNum: TextView
    private lateinit var tvAnchorName: TextView
    private lateinit var tvAnchorNum: TextView
    private lateinit var ivViewerAvatar: ImageView
    private lateinit var ivAnchorAvatar: ImageView
    private lateinit var rlHeaderRoot: RelativeLayout

    private fun setHeaderData(model: PKRankModel.CastellanListBean) {

        // TextUtils.isEmpty treats both null and "" as empty. With no auid, the whole top block is
        // hidden and nothing is loaded.
        if (TextUtils.isEmpty(model.auid)) {
            rlHeaderRoot.visibility = View.GONE
            return
        }
        rlHeaderRoot.visibility = View.VISIBLE
        ImageLoader.with(context).url(model.uid_avatar)
            .placeHolder(R.drawable.default_circle_small)
            .error(R.drawable.default_circle_small)
            .transform(CircleCrop())
            .into(ivViewerAvatar)
        ImageLoader.with(context).url(model.auid_avatar)
            .placeHolder(R.drawable.default_circle_small)
            .error(R.drawable.default_circle_small)
            .transform(CircleCrop())
            .into(ivAnchorAvatar)
        tvViewerName.text = model.uid_nickname
        tvAnchorName.text = model.auid_nickname
    }

    // The tab is restyled before type changes. A second tap on the tab that is already selected
    // still triggers a new fetch.
    override fun onClick(v: View?) {
        if (v == tvToday) {
            clickData(tvToday, tvYesterday)
            type = TYPE_TODAY
            fetcherData()
        } else if (v == tvYesterday) {
            clickData(tvYesterday, tvToday)
            type = TYPE_YESTERDAY
            fetcherData()

        }
    }

    // Gives clickView the white rounded background and dark text. The other tab gets a transparent
    // background and translucent white text.
    fun clickData(clickView: TextView, view: TextView) {
        clickView.setBackgroundResource(R.drawable.bg_btn_white_6radius)
        clickView.setTextColor(resources.getColor(R.color.color_414D92))
        view.setTextColor(resources.getColor(R.color.color_99FFFFFF))
        view.setBackgroundColor(resources.getColor(R.color.transparent))
    }

    fun callBackToolbarAlpa() {
        // The scroll distance is divided by 440, and the multiplication by 1.0 makes the result a
        // Double. For example, 220 px gives 0.5 and 352 px gives 0.8, which stays 0.8. 400 px
        // gives about 0.91, which snaps to 1.0. Once the header has left the screen the distance
        // is 440, so the alpha is 1.0.
        val du = getScollYDistance() / 440f * 1.0
        // past 0.8 the toolbar snaps to fully opaque
        val alpa = if (du > 0.8) 1.0 else du
        activityBarAlpaFuc?.invoke(alpa.toFloat())
    }

    // While position 0 (the header) is the first visible item, the result is 0 * height - top,
    // that is -top. For example, a header top of -100 gives 100 px scrolled. At any later position
    // it returns the fixed 440, and with no LinearLayoutManager it returns 0.
    fun getScollYDistance(): Int {
        if (requireView().recycler_view == null) {
            return 0
        } else if (requireView().recycler_view.layoutManager != null && requireView().recycler_view.layoutManager is LinearLayoutManager) {
            val layoutManager: LinearLayoutManager = requireView().recycler_view.layoutManager as LinearLayoutManager
            val firstVisiPos = layoutManager.findFirstVisibleItemPosition()
            val firstVisiItem = layoutManager.findViewByPosition(firstVisiPos)
            val height = firstVisiItem!!.height
            return if (firstVisiPos > 0) {
                440
            } else {
                (firstVisiPos * height - firstVisiItem.getTop())
            }
        }
        return 0
    }

    // The result does not come back here. It arrives later through pkRankLiveData in
    // observeLiveData.
    private fun fetcherData() {
        viewModel.getPKRanking(type)
    }
}
