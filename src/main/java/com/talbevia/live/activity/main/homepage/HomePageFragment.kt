/*
 * Builds the home tab's pager of six child list pages and ties it to a tab strip, so a tap on a
 * title and a swipe both move the same ViewPager. initView sets up the pager, the title navigator
 * and the binding between them, then opens on index 1. setViewData registers with EventBus so that
 * an EventCurrentFragment can switch the shown page, and onDestroyView unregisters again. The
 * titles array is the one source of the page count: the pager, the navigator and the offscreen
 * limit all read its size.
 */
package com.talbevia.live.activity.main.homepage

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import com.galmeto.base.BaseFragment
import com.quararen.prouter.PRouter
import com.talbevia.live.R
import com.talbevia.live.activity.main.homepage.pages.CYfRoomFragment
import com.talbevia.live.activity.main.homepage.pages.DailyListFragment
import com.talbevia.live.activity.main.homepage.pages.FocusonFragment
import com.talbevia.live.activity.main.homepage.pages.HotHomePageFragment
import com.talbevia.live.activity.main.homepage.pages.LTfRoomFragment
import com.talbevia.live.activity.main.homepage.pages.NewestFragment
import com.talbevia.live.event.EventCurrentFragment
import kotlinx.android.synthetic.main.fragment_home_page.*
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView
import org.greenrobot.eventbus.Subscribe

/**
 * The home tab: the live lists under a tab strip, hot first, and the entry to the rank list. Every page stays alive; a page loads when it is first
 * shown (only the shown one is resumed).
 */
class HomePageFragment : BaseFragment<HomePageViewModel>() {
    private val titles = arrayOf("关注", "热门", "最新", "日榜", "才艺", "聊天")

    override fun requestLayoutId() = R.layout.fragment_home_page

    override fun initView(rootView: View) {
        // With the limit at the page count (6), every other page is at most 5 away from the shown
        // one, so switching pages never destroys one.
        vpLivePages.offscreenPageLimit = titles.size
        vpLivePages.adapter = object : FragmentPagerAdapter(childFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            override fun getCount() = titles.size

            // Positions must follow the order of titles: 0 is follow and 1 is hot. The else branch
            // serves index 5, the chat page, because getCount caps positions at 5.
            override fun getItem(position: Int): Fragment = when (position) {
                0 -> FocusonFragment()
                1 -> HotHomePageFragment()
                2 -> NewestFragment()
                3 -> DailyListFragment()
                4 -> CYfRoomFragment()
                else -> LTfRoomFragment()
            }
        }
        miLiveTabs.navigator = CommonNavigator(context).apply {
            // Adjust mode gives the six titles equal shares of the strip's width instead of
            // letting it scroll.
            isAdjustMode = true
            adapter = object : CommonNavigatorAdapter() {
                override fun getCount() = titles.size

                override fun getTitleView(context: Context, index: Int) = ColorTransitionPagerTitleView(context).apply {
                    text = titles[index]
                    textSize = 16f
                    normalColor = ContextCompat.getColor(context, R.color.color_9b9b9b)
                    selectedColor = ContextCompat.getColor(context, R.color.color_333333)
                    setOnClickListener { vpLivePages.currentItem = index }
                }

                override fun getIndicator(context: Context) = LinePagerIndicator(context).apply {
                    setColors(ContextCompat.getColor(context, R.color.colorPrimary))
                }
            }
        }
        // Forwards the pager's scroll and selection to the strip, so the title colours and the
        // line follow a swipe.
        ViewPagerHelper.bind(miLiveTabs, vpLivePages)
        // Set after the bind so that the strip also starts on titles[1], the hot tab.
        vpLivePages.currentItem = 1
        tvRankList.setOnClickListener { PRouter.openUrl(context, "/main/rankList") }
        tvSearch.setOnClickListener { PRouter.openUrl(context, "/main/search") }
    }

    override fun observeLiveData() {}

    override fun setViewData(savedInstanceState: Bundle?) {
        registEventBus(this)
    }

    /** The follow page's "go to hot" asks for another page. */
    @Subscribe
    fun onEvent(event: EventCurrentFragment) {
        // The position is an index into titles, so 1 shows the hot page.
        vpLivePages.currentItem = event.position
    }

    override fun onDestroyView() {
        // This pairs with the register in setViewData, so an event that arrives after the view is
        // gone never reaches vpLivePages.
        unregisterEventBus(this)
        super.onDestroyView()
    }
}
