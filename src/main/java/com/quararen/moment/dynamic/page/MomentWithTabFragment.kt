/*
 * Shows moments as a tabbed pager with one page per topic. Topics are fetched once, on the first
 * resume, and arrive through the view model's live data. The first result builds the tab list, one
 * page fragment per tab, the pager adapter and the tab strip, in that order. Page selection and
 * the top icon both update currentFragment, which holds the page that is showing. On one
 * distribution channel, tab clicks and top-icon clicks first go through a recharge check, which
 * can open a single recharge dialog instead.
 */
package com.quararen.moment.dynamic.page

import android.os.Bundle
import android.view.View

import androidx.lifecycle.Observer
import androidx.viewpager.widget.ViewPager

import com.quararen.moment.R
import com.quararen.moment.dynamic.DynamicVm
import com.quararen.moment.dynamic.MomentTabAdapter
import com.quararen.moment.dynamic.MomentTabState
import com.quararen.moment.dynamic.TopicDetailsFragment
import com.quararen.moment.dynamic.TopicDetailsVm
import com.galmeto.base.BaseFragment
import com.galmeto.base.LazyFragmentAdapter
import com.galmeto.base.bean.TopicBean
import com.galmeto.base.dialog.GoldChargeDialog
import com.galmeto.base.utils.ChannelUtil
import com.galmeto.base.utils.GoldAnchorHelper
import kotlinx.android.synthetic.main.fragment_momentwithtab.*

class MomentWithTabFragment : BaseFragment<DynamicVm>() {

    var currentFragment:TopicDetailsFragment?=null
    // Makes sure the topic request runs only on the first resume, not every time the page comes
    // back.
    private var thePageHasShow = false
    override fun onResume() {
        super.onResume()
        if (!thePageHasShow) {
            thePageHasShow = true
            viewModel.topicList()
        }
    }

    override fun requestLayoutId(): Int {
        return R.layout.fragment_momentwithtab
    }

    private val goldChargeDialog = GoldChargeDialog()
    override fun initData(argments: Bundle?) {

    }

    /**
     *  最大的tab列表
     */
    private val tittleList = arrayListOf<TopicBean>()

    /**
     *  不同的fragment 页面
     */
    private val pageListFragment = arrayListOf<TopicDetailsFragment>()

    var pageAdapter: LazyFragmentAdapter? = null


    override fun initView(rootView: View?) {
        // Keeps currentFragment and currentSelectPage in step with swipes; position indexes
        // pageListFragment, which matches the adapter's page order.
        momentWithTabViewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                currentFragment=pageListFragment[position]
                currentSelectPage=position
            }

        })
        ivTopIcon.setOnClickListener {
            // On that channel, the first callback jumps to the first page and the second opens the
            // recharge dialog; other channels jump straight away.
            if(ChannelUtil.isBaiduChannel()){
                GoldAnchorHelper.checkBaiduShowRechargeDialog({
                    // getOrNull gives null when the jump runs before the topic list has built any
                    // pages.
                    currentFragment=pageListFragment.getOrNull(0)
                    momentWithTabViewPager.currentItem=0
                },{
                    showGoldCharge()
                })
            }else{
                currentFragment=pageListFragment.getOrNull(0)
                momentWithTabViewPager.currentItem=0
            }
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        currentFragment=null
    }

    fun showGoldCharge() {
        // Checks both the dialog instance and the tag, so a second tap never adds a duplicate
        // dialog.
        if (goldChargeDialog.isAdded || supportFM.findFragmentByTag("GoldCharge") != null) {
            return
        }
        goldChargeDialog.show(supportFM, "GoldCharge")
    }

    var initCurrentPosition = 0
    var currentSelectPage = initCurrentPosition

    override fun observeLiveData() {
        viewModel.topicListLiveData.observe(this, Observer { list ->
            if (tittleList.isEmpty()) {
                // A fixed leading tab with TopicBean.topID comes before the fetched topics, so
                // fetched topic n sits at page n+1.
                val topicBean = TopicBean()
                topicBean.content = "精选"
                topicBean.id = TopicBean.topID
                tittleList.add(topicBean)
                tittleList.addAll(list)

                pageListFragment.clear()
                tittleList.forEachIndexed { index, topicBean ->
                    if(MomentTabState.stateMap[index]==null){
                        MomentTabState.stateMap[index]=TopicDetailsVm.topicSelectNew
                    }
                    pageListFragment.add(TopicDetailsFragment.newInstance(topicBean))

                }
                // Keeps up to four pages on each side of the current page alive.
                momentWithTabViewPager.offscreenPageLimit = 4
                // initCurrentPosition is 0, and index 0 always exists because the leading tab was
                // just added.
                currentFragment=pageListFragment[initCurrentPosition]
                pageAdapter = LazyFragmentAdapter(pageListFragment, childFragmentManager)
                momentWithTabViewPager.adapter = pageAdapter
                momentWithTabViewPager.currentItem=initCurrentPosition
                monWithTabMagicTab.setAdapter(tabAdapter, momentWithTabViewPager, initCurrentPosition)
            }

        })
    }

    // Built lazily on first use in the observer, after tittleList is filled and the pager view
    // exists.
    private val tabAdapter by lazy {
        MomentTabAdapter(tittleList, momentWithTabViewPager).apply {
            onPageSelected = {
            }
            clickItem = {
                if(ChannelUtil.isBaiduChannel()){
                    GoldAnchorHelper.checkBaiduShowRechargeDialog({
                        clickItem(it)
                    },{
                        showGoldCharge()
                    })
                }else {
                    clickItem(it)
                }
            }

        }
    }

    override fun setViewData(savedInstanceState: Bundle?) {
    }
}
