/*
 * Vertical layout with a row of tabs on top and a box below that holds a movable indicator line.
 * setNavLineView installs the line, and setAdapter builds the tabs from a BaseTabAdapter and hooks
 * the ViewPager. Each selected page then slides the line under its tab; without a line set,
 * nothing moves.
 */
package com.quararen.module_tab.customTabv

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.viewpager.widget.ViewPager
import com.quararen.module_tab.customtab.BaseTabAdapter

/**
 * 标签栏：一行标签，下方一条指示线移到选中的标签下。
 */
class CustomTabLayout(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    private val tabs = LinearLayout(context)
    private val lineBox = FrameLayout(context)
    private var navLine: View? = null

    init {
        orientation = VERTICAL
        tabs.gravity = Gravity.CENTER
        addView(tabs, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        addView(lineBox, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }

    fun setNavLineView(view: View) {
        lineBox.removeAllViews()
        navLine = view
        lineBox.addView(view, FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT))
    }

    /**
     * 按适配器建好标签，跟随viewPager翻页，并选中selectItem。
     */
    fun setAdapter(adapter: BaseTabAdapter, viewPager: ViewPager, selectItem: Int) {
        // Old tabs are cleared first, so calling setAdapter again does not append duplicate tab
        // views.
        tabs.removeAllViews()
        for (i in 0 until adapter.getCount()) {
            tabs.addView(adapter.setViewToPosition(context, i))
        }
        adapter.addPagerScrollListener(viewPager) { moveLine(it) }
        viewPager.currentItem = selectItem
        adapter.onPageSelected(selectItem)
        // Posted so it runs after layout, when the tab's left and width are known; before layout
        // both can still be 0.
        post { moveLine(viewPager.currentItem) }
    }

    private fun moveLine(position: Int) {
        val line = navLine ?: return
        val tab = tabs.getChildAt(position) ?: return
        line.translationX = tab.left + (tab.width - line.width) / 2f
    }
}
