/*
 * Shows one ranking category: the first three entries go into a RankHeadTopView header and the
 * rest fill a RecyclerView list below it. initData reads posi and builds the adapter, and initView
 * then wires the header, the listeners and scrolling, so initData has to run first. Every load
 * goes through fetcherData, which passes posi and dailyType to the view model. observeLiveData
 * splits each result between the header and the adapter. Scrolling turns the list offset into a
 * title bar alpha and hands it to activityBarAlpaFuc.
 */
package com.talbevia.live.activity.ranklist

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.RadioGroup
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talbevia.live.R
import com.talbevia.live.widght.RankHeadTopView
import com.talbevia.live.widght.RankHeadTopView.HideRankChangeListener
import com.alibaba.android.arouter.launcher.ARouter
import com.quararen.frame.mvvm.architecture.ReposityManager
import com.quararen.prouter.PRouter
import com.quararen.renovace2.RenovaceException
import com.quararen.toast.ToastUtil
import com.galmeto.base.BaseFragment
import com.galmeto.base.bean.RankingListModel
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.live.LiveReposity
import kotlinx.android.synthetic.main.fragment_rank_lsit.*

class RankListFragment : BaseFragment<RankingListViewModel>() {
    // Category key taken from the arguments; it stays "" when there are none, and it is passed to
    // the adapter, the header and every request.
    var posi = ""

    // Period sent with every request; the header's radio group changes it, and the first load uses
    // TYPE_DAILY.
    var dailyType = TYPE_DAILY

    override fun observeLiveData() {
        viewModel.rankListLiveData.observe(this, Observer {
            it?.let {
                // Copies the result so that removing the top entries leaves the LiveData's list as
                // it is.
                val data = ArrayList<RankingListModel>(it.data)

                // Each block takes the current head, so five entries give top1 to top3 and leave
                // two for the list; two entries give top3 = null and an empty list.
                val top1 = if(data.isNotEmpty()){
                    val first = data[0]
                    data.removeAt(0)
                    first
                }else{
                    null
                }

                val top2 = if(data.isNotEmpty()){
                    val first = data[0]
                    data.removeAt(0)
                    first
                }else{
                    null
                }

                val top3 = if(data.isNotEmpty()){
                    val first = data[0]
                    data.removeAt(0)
                    first
                }else{
                    null
                }
                header.setData(top1, top2, top3, it.is_set_btn)
                rankListAdapter.setNewData(data)
            }
        })

        viewModel.rankListLiveErrorData.observe(this, Observer {

        })
    }

    // Set in initData and used in initView, so it must not be touched before initData runs.
    lateinit var rankListAdapter: RankListAdapter
    lateinit var header : RankHeadTopView

    override fun initData(argments: Bundle?) {
        argments?.let {
            // A given bundle must hold KEY_POSI, which newInstance always puts in.
            posi = it.getString(KEY_POSI)!!
        }
        rankListAdapter = RankListAdapter(posi)
        // The whole ranking comes in one response, so paging is turned off.
        rankListAdapter.setEnableLoadMore(false)
    }

    override fun initView(rootView: View) {
        recycler_view.layoutManager = LinearLayoutManager(context)
        recycler_view.adapter = rankListAdapter

        // flContent only supplies layout params here; the view is attached as the adapter's header
        // on the next line.
        header = LayoutInflater.from(context).inflate(R.layout.layout_ranking_header,flContent, false) as RankHeadTopView
        rankListAdapter.setHeaderView(header!!)

        // Every tab change stores the matching period and reloads right away.
        header!!.onCheckedChangeListener=(RadioGroup.OnCheckedChangeListener { group, checkedId ->
            when(checkedId){
                R.id.rbDay -> dailyType = TYPE_DAILY
                R.id.rbWeek -> dailyType = TYPE_DWEEK
                R.id.rbMonth -> dailyType = TYPE_MONTH
                R.id.rbAll -> dailyType = TYPE_TOTAL
            }
            fetcherData()
        })

        header!!.onHideRankChangeListener=(object :HideRankChangeListener{
            override fun hideRankChange(hide: Boolean): Boolean {
                // Hiding is refused with a toast, and no request is sent, when the VIP level is
                // empty or below 6.
                if((UserInfoManager.getUserInfo()?.vip?.level ?: "").isEmpty() || UserInfoManager.getUserInfo()!!.vip!!.level.toDouble() <6 ){
                    ToastUtil.show(activity, "侯爵及以上可隐藏排名")
                    return false
                }

                if(hide){
                    // Both branches reload on success so the list shows the new hide state; only
                    // RenovaceException errors are shown to the user.
                    ReposityManager.get().getRepo(LiveReposity::class.java).setHideRank(UserInfoManager.getUserId(), "spendChart","").subscribe({
                        fetcherData()
                    },{
                        if(it is RenovaceException){
                            ToastUtil.show(activity,it.message)
                        }
                    })
                }else{
                    ReposityManager.get().getRepo(LiveReposity::class.java).cancelHideRank(UserInfoManager.getUserId(), "spendChart","").subscribe({
                        fetcherData()
                    },{
                        if(it is RenovaceException){
                            ToastUtil.show(activity,it.message)
                        }
                    })
                }
                // Returns true as soon as the request is started, before its result is known.
                return true
            }
        })

        // Header entries and list rows, on the next listener, open the same user home route with
        // uid converted to Int.
        header!!.onTopClickListener={
            PRouter.openUrl(
                context, ARouter.getInstance().build("/userCenter/userHome")
                    .withInt("uid", it.uid.toInt()), null
            )
        }

        rankListAdapter.setOnItemClickListener { adapter, view, position ->

            val listModel = rankListAdapter.data[position]

            PRouter.openUrl(
                context, ARouter.getInstance().build("/userCenter/userHome")
                    .withInt("uid", listModel.uid.toInt()), null)

        }

        // Every scroll step recomputes the alpha.
        recycler_view.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {

                callBackToolbarAlpa()
            }
        })


        header?.setPosi(posi)

        fetcherData()
    }

    // Set by the hosting screen; while it is null the alpha is computed and dropped.
    var activityBarAlpaFuc: ((Float) -> Unit)? = null

    /**
     * 根据列表滚动距离计算标题栏透明度
     */
    fun callBackToolbarAlpa() {
        val scollYDistance = getScollYDistance()
        val maxDistance = 440
        // A scroll of 220 gives 0.5, while 400 gives about 0.91, which is above 0.8 and so becomes
        // 1.
        val num = scollYDistance / maxDistance.toFloat()
        var resultNum = num * 1f
        if (resultNum > 0.8) {
            resultNum = 1f
        }
        activityBarAlpaFuc?.invoke((resultNum))
    }

    /**
     * 获取当前RecyclerView滚动的距离
     *
     * @return int
     */
    fun getScollYDistance(): Int {
        // Returns 0 when the synthetic view lookup gives null.
        if(recycler_view == null){
            return 0
        }

        if(recycler_view?.layoutManager != null && recycler_view.layoutManager is LinearLayoutManager) {
            val layoutManager = recycler_view.getLayoutManager() as LinearLayoutManager
            val position = layoutManager.findFirstVisibleItemPosition()
            val firstVisiableChildView = layoutManager.findViewByPosition(position)
            val itemHeight = firstVisiableChildView!!.height
            // Once the first item is past, 440 is returned, which equals maxDistance and gives an
            // alpha of 1. On the first item the result is -top, so a top of -110 gives 110, which
            // is an alpha of 0.25.
            return if(position > 0){
                440
            }else {
                position * itemHeight - firstVisiableChildView.top
            }
        }

        return 0
    }

    companion object {

        val KEY_POSI = "posi"

        /**
         * Values for posi, used by newInstance and sent as the request's category.
         */
        const val POSI_STAR= "consume"
        const val POSI_CONSUME= "spend"
        const val POSI_FAMILY= "family"

         /**
          * Values for dailyType, sent as the request's type.
          */
         const val TYPE_DAILY = "daily"
         const val TYPE_DWEEK = "week"
         const val TYPE_MONTH = "month"
         const val TYPE_TOTAL = "total"

        /**
         * Puts posi into the arguments so that initData can read it back.
         */
        fun newInstance(posi: String): RankListFragment {
            val args = Bundle()
            val fragment = RankListFragment()
            args.putString(KEY_POSI, posi)
            fragment.arguments = args
            return fragment
        }
    }


    override fun setViewData(savedInstanceState: Bundle?) {

    }

    override fun requestLayoutId(): Int {
        return R.layout.fragment_rank_lsit
    }

    private fun fetcherData(){
       viewModel.getRankList(posi,dailyType)
    }
}
