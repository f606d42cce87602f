/*
 * Builds a horizontal bottom tab bar whose tab views come from a BaseTabAdapter and follow a
 * ViewPager. initBottomTabData must run before viewPager or mAdapter are read, as both are
 * lateinit; it clears old children, hooks the adapter to pager scrolling, then adds the tabs and
 * selects the start page.
 */
package com.quararen.module_tab.customtab

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout

import androidx.viewpager.widget.ViewPager

class BottomTabLayoutView : LinearLayout {

    lateinit var viewPager: ViewPager
    lateinit var mAdapter: BaseTabAdapter

    private var mContext: Context? = null

    private var selectItem = 0

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        mContext = context
    }


    fun initBottomTabData(adapter: BaseTabAdapter, viewPager: ViewPager, selectItem: Int) {
        this.removeAllViews()
        orientation = HORIZONTAL
        this.mAdapter = adapter
        this.viewPager = viewPager
        this.selectItem = selectItem
        this.initViewPager(viewPager)
        // Tabs are added after layout so the view's width and height are known
        post {
            for (i in 0 until mAdapter.getCount()) {
                val mTabView = mAdapter.setViewToPosition(mContext!!, i)
                // Each tab gets an equal integer share of the bar's width, e.g. 1080 px over 4
                // tabs gives 270 each, and with zero tabs this line never runs.
                addView(mTabView, (View.MeasureSpec.getSize(width) / mAdapter.getCount()), View.MeasureSpec.getSize(height))
            }
            // Runs after all tabs are added, so the adapter learns the starting page only once its
            // views exist.
            viewPager.setCurrentItem(selectItem)
            this.mAdapter.onPageSelected(selectItem)
        }
    }

    private fun initViewPager(viewPager: ViewPager) {
        mAdapter.addPagerScrollListener(viewPager) {

        }
    }
}
