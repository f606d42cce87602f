/*
 * Shows four rank pages in a ViewPager under a tab strip, with a header bar whose background
 * follows the selected page. setViewData builds the pages, binds the navigator to the pager and
 * adds a page listener. Each selection rebuilds the tab titles and calls changeToolbar, which
 * calls callBackToolbarAlpa on that page and swaps the bar drawable. Each page also gets a lambda
 * that writes the value it reports into vBarBg.alpha, so vBarBg is set both by page index and by
 * the pages themselves.
 */
package com.talbevia.live.activity.ranklist

import com.alibaba.android.arouter.facade.annotation.Route
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.util.TypedValue
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.talbevia.live.R
import com.galmeto.base.CommonPagerAdapter
import com.galmeto.base.SimpleBaseActivity
import kotlinx.android.synthetic.main.activity_rank_list.*
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView

@Route(path = "/main/rankList")
class RankListActivity : SimpleBaseActivity() {
    /**
     * Tab labels are read by index in MyCommonNavigatorAdapter and pair with pageList by position,
     * so both lists must keep four entries in step.
     */
    private val titles = listOf("家族榜", "明星榜", "消费榜", "PK榜")
    private var pageList = ArrayList<Fragment>()
    override fun setViewData(savedInstanceState: Bundle?) {
        pageList.add(RankListFragment.newInstance("family"))
        pageList.add(RankListFragment.newInstance("consume"))
        pageList.add(RankListFragment.newInstance("spend"))
        pageList.add(PKRankListFragment.newInstance())

        // A limit equal to the page count keeps all four fragments created while swiping, so their
        // callbacks stay attached.
        vpRankPages.offscreenPageLimit = pageList.size
        var adapter = CommonPagerAdapter(pageList, supportFM)
        vpRankPages.adapter = adapter

        var navigator = CommonNavigator(this)
        navigator.isAdjustMode = true
        navigator.adapter = MyCommonNavigatorAdapter()

        magicRankTab.navigator = navigator

        ViewPagerHelper.bind(magicRankTab, vpRankPages)

        ivBack.setOnClickListener { onBackPressed() }

        vpRankPages.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {
                // A fresh adapter makes the navigator rebuild its title views, which read
                // vpRankPages.currentItem to pick their normal colour.
                navigator.adapter = MyCommonNavigatorAdapter()

                changeToolbar(position)
            }

        })

        // The page listener does not fire for the page shown at start, so the bar is set up for
        // index 0 here.
        changeToolbar(0)

        for (fragment in pageList) {
            if (fragment is RankListFragment) {
                fragment.activityBarAlpaFuc={
                    vBarBg.alpha = it
                }
            }
            if (fragment is PKRankListFragment) {
                fragment.activityBarAlpaFuc={
                    vBarBg.alpha = it
                }
            }
        }
    }

    //切换toolbar
    fun changeToolbar(position: Int) {
        // position indexes pageList, so only 0 to 3 are valid; anything else throws here. A valid
        // position with no case below would keep the previous background.
        var fragment = pageList[position]
        if (fragment is PKRankListFragment) {
            fragment.callBackToolbarAlpa()
        }
        if (fragment is RankListFragment) {
            fragment.callBackToolbarAlpa()
        }

        when (position) {
            0 -> vBarBg.setBackgroundResource(R.drawable.shape_bar_rank_family)
            1 -> vBarBg.setBackgroundResource(R.drawable.shape_bar_rank_customer)
            2 -> vBarBg.setBackgroundResource(R.drawable.shape_bar_rank_star)
            3 -> vBarBg.setBackgroundResource(R.drawable.shape_bar_rank_pk)
        }
    }

    override fun isToolBarEnable() = false

    override fun requestLayoutId() = R.layout.activity_rank_list

    inner class MyCommonNavigatorAdapter : CommonNavigatorAdapter() {
        override fun getCount() = titles.size

        override fun getTitleView(context: Context, index: Int): IPagerTitleView? {
            var simplePagerTitleView = ColorTransitionPagerTitleView(context)
            simplePagerTitleView.text = titles[index]
            simplePagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15F)
            simplePagerTitleView.selectedColor = Color.WHITE
            simplePagerTitleView.setOnClickListener {
                // Setting currentItem fires onPageSelected, which rebuilds the titles and updates
                // the bar.
                vpRankPages.currentItem = index
            }
            simplePagerTitleView.normalColor = Color.parseColor("#FFC4EE")
            // Every title gets the same normal colour, chosen by the current page rather than by
            // its own index; the default above only stays for a currentItem outside 0 to 3.
            when (vpRankPages.currentItem) {
                0 -> simplePagerTitleView.normalColor = Color.parseColor("#FFDBB9")
                1 -> simplePagerTitleView.normalColor = Color.parseColor("#FFC8C5")
                2 -> simplePagerTitleView.normalColor = Color.parseColor("#FFC4EE")
                3 -> simplePagerTitleView.normalColor = Color.parseColor("#99FFFFFF")
            }

            return simplePagerTitleView
        }

        override fun getIndicator(context: Context): IPagerIndicator? {
            // Returning null draws no indicator under the tabs.
            return null
        }

    }


}
