/*
 * Hosts a two-tab home screen, with a ViewPager of two child fragments and a MagicIndicator tab
 * strip above it. initData builds the page fragments in tab order, and initView then wires the
 * pager, the navigator and the indicator together. Every page change, whether from a swipe or a
 * tab tap, ends in onPageSelected. That method forwards the index to the activity-scoped
 * DynamicPageVm, so other fragments in the same activity see which page is showing. The tab titles
 * in tittles and the fragments in pageList are matched by index, so both must keep the same order
 * and length.
 */
package com.talbevia.live.activity.main.homepage

import android.content.Context
import android.os.Bundle
import android.util.TypedValue
import android.view.View

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import androidx.viewpager.widget.ViewPager

import com.talbevia.live.R
import com.talbevia.live.activity.main.homepage.pages.HomeSubPageViewModel
import com.quararen.logger.LogUtil
import com.quararen.moment.dynamic.DynamicPageVm
import com.quararen.moment.dynamic.NewMomentFragment
import com.quararen.moment.dynamic.QiliaoIndicator
import com.quararen.moment.dynamic.page.MomentVideoFragment
import com.quararen.ut.ViewUtil
import com.galmeto.base.BaseFragment
import com.galmeto.base.CommonPagerAdapter
import com.galmeto.base.widget.ScaleTransitionPagerTitleView

import kotlinx.android.synthetic.main.fragment_home_new.*

import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView

class NewHomeFragment : BaseFragment<HomeSubPageViewModel>(), ViewPager.OnPageChangeListener {

    /**
     * Scoped to the host activity, so fragments of that activity share this instance. The lazy
     * block runs only once: if no activity is attached at first access, null is cached and every
     * later changePage call is skipped.
     */
    private val mDynamicPageVm by lazy {
        return@lazy this@NewHomeFragment.activity?.let {
            ViewModelProviders.of(it).get(DynamicPageVm::class.java)
        }
    }
    /**
     * Tab labels, matched to pageList by index. getCount uses this array's size, so adding a page
     * needs a matching title here.
     */
    private var tittles = arrayOf("动态", "视频")

    lateinit var momentVideoFragment: MomentVideoFragment


    lateinit var newMomentFragment: NewMomentFragment

    private var pageList = arrayListOf<Fragment>()
    /**
     * Gets every title view built by the navigator adapter, in the order getTitleView is called.
     */
    var titleViewList = arrayListOf<ScaleTransitionPagerTitleView>()
    override fun onPageScrollStateChanged(state: Int) {
    }

    /**
     * Runs for swipes and tab taps alike, so this is the single place where the shared page index
     * is pushed to DynamicPageVm.
     */
    override fun onPageSelected(position: Int) {
        mDynamicPageVm?.changePage(position)
        vpHomePages.currentItem = position
    }

    override fun onPageScrolled(
        position: Int,
        positionOffset: Float,
        positionOffsetPixels: Int
    ) {

    }


    override fun requestLayoutId(): Int {
        return R.layout.fragment_home_new
    }

    /**
     * Add order fixes the page indices: 0 is NewMomentFragment and 1 is MomentVideoFragment,
     * matching the tittles entries. initView reads pageList, so this must run first.
     */
    override fun initData(argments: Bundle?) {
        newMomentFragment = NewMomentFragment()
        pageList.add(newMomentFragment)
        momentVideoFragment = MomentVideoFragment()
        pageList.add(momentVideoFragment)
    }

    override fun observeLiveData() {


    }

    override fun setViewData(savedInstanceState: Bundle?) {

    }

    /**
     * With two pages the offscreen limit is 2, which keeps both fragments alive instead of
     * destroying the one off screen.
     */
    override fun initView(rootView: View) {
        vpHomePages.offscreenPageLimit = pageList.size
        vpHomePages.adapter = CommonPagerAdapter(pageList, getSupportFM())
        navigatorNormalMode()
        // Forwards the pager's scroll and selection events to the indicator, so the tab highlight
        // follows swipes.
        ViewPagerHelper.bind(miHomeTabs, vpHomePages)
        vpHomePages.currentItem = 0
        // The listener is only added on the next line, so the first page is reported to
        // DynamicPageVm here by hand.
        mDynamicPageVm?.changePage(0)
        vpHomePages.addOnPageChangeListener(this)
    }


    fun navigatorNormalMode() {
        val commonNavigator = CommonNavigator(getContext())
        // Keeps the selected tab at 70% of the navigator's width when the strip scrolls.
        commonNavigator.scrollPivotX = 0.7f
        commonNavigator.adapter = commonNavigatorAdapter
        miHomeTabs.navigator = commonNavigator
    }

    /**
     * Built while the fragment is constructed, but it reads resources and vpHomePages only later,
     * inside getTitleView, once the view exists.
     */
    private val commonNavigatorAdapter = object : CommonNavigatorAdapter() {
        override fun getCount(): Int {
            return tittles.size
        }

        override fun getTitleView(context: Context, index: Int): IPagerTitleView {
            val titleView = ScaleTransitionPagerTitleView(context)
            titleView.text = tittles[index]
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22f)
            // 3 dp of padding on the left and right, converted to pixels.
            val paddingSize = ViewUtil.dip2px(3f)
            titleView.setPadding(paddingSize, 0, paddingSize, 0)
            LogUtil.d("getTitleView indexv--> $index")
            titleViewList.add(titleView)
            titleView.normalColor = resources.getColor(R.color.color_9B9B9B)
            titleView.selectedColor = resources.getColor(R.color.color_dark)
            // A tap only changes the pager item, and the page change listener then calls
            // onPageSelected.
            titleView.setOnClickListener { vpHomePages.currentItem = index }
            return titleView
        }

        override fun getIndicator(context: Context): IPagerIndicator {
            return QiliaoIndicator(context)
        }
    }


}
