/*
 * Shows a bottom-anchored, cancelable dialog with two introduction pages in a ViewPager and a
 * MagicIndicator tab strip above them. init() creates the page fragments, hands them to a pager
 * adapter, builds the CommonNavigator from commonNavigatorAdapter and binds the strip to the
 * pager. Titles come from tittles and pages from pageList, matched by index, so both must keep the
 * same length and order.
 */
package com.quararen.game.luckypan.page.subpage

import android.content.Context
import android.graphics.Color
import android.util.TypedValue

import androidx.fragment.app.Fragment

import com.quararen.game.R
import com.quararen.ut.ViewUtil
import com.galmeto.base.CommonPagerAdapter
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.dialog.lifecycledialog.gravity.GravityEnum
import com.galmeto.base.widget.ScaleTransitionPagerTitleView

import kotlinx.android.synthetic.main.game_dialog_introduce.*

import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator

class PlayInstructionDialog : BaseDialogFragment() {

    init {
        applyGravityStyle(GravityEnum.Bottom)
        applyCancelable(true)
    }

    /**
     * Tab labels; entry i names the fragment at pageList index i, and getCount() uses this size
     * rather than the page count.
     */
    private val tittles = arrayOf("转盘", "强化炉")
    private val pageList = ArrayList<Fragment>()


    override fun getViewLayoutId(): Int = R.layout.game_dialog_introduce

    override fun init() {
        pageList.add(FragmentLuckyIntrodu())
        pageList.add(FragmentFortifiedIntroduce())
        // Setting the limit to the page count (2) keeps both pages attached, so switching tabs
        // does not rebuild either fragment.
        vpIntroduce.offscreenPageLimit = pageList.size
        // childFragmentManager is used because the pages are nested inside this dialog fragment.
        vpIntroduce.setAdapter(CommonPagerAdapter(pageList, childFragmentManager))
        val commonNavigator = CommonNavigator(context)
        commonNavigator.scrollPivotX = 0.9f
        // commonNavigatorAdapter is a property initialised at construction, so it already exists
        // when init() runs even though it is declared further down.
        commonNavigator.adapter = commonNavigatorAdapter
        tabIndicator.navigator = commonNavigator
        // Binding forwards the pager's scroll and selection events to the strip so the highlight
        // follows swipes; title clicks drive the pager the other way.
        ViewPagerHelper.bind(tabIndicator, vpIntroduce)
    }

    private val commonNavigatorAdapter = object : CommonNavigatorAdapter() {
        override fun getCount(): Int {
            return tittles.size
        }

        override fun getTitleView(context: Context, index: Int): IPagerTitleView {
            val pagerTitleView = ScaleTransitionPagerTitleView(context)
            pagerTitleView.text = tittles[index]
            pagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f)
            val padding = ViewUtil.dip2px(15f)
            pagerTitleView.setPadding(padding, 0, padding, 0)
            pagerTitleView.normalColor = Color.parseColor("#9B9B9B")
            pagerTitleView.selectedColor = Color.parseColor("#5B5B5B")
            // Each title captures its own index, so tapping it selects the matching page.
            pagerTitleView.setOnClickListener { vpIntroduce.currentItem = index }
            return pagerTitleView
        }

        override fun getIndicator(context: Context): IPagerIndicator? {
            val indicator = LinePagerIndicator(context)
            // MODE_EXACTLY draws the line at the fixed lineWidth of 40 instead of the title's
            // width.
            indicator.mode = LinePagerIndicator.MODE_EXACTLY
            indicator.setColors(Color.parseColor("#5B5B5B"))
            indicator.roundRadius = 3f
            indicator.yOffset = 11f
            indicator.lineWidth = 40f
            return indicator
        }
    }
}
