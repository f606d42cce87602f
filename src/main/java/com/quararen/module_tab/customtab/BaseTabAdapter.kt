package com.quararen.module_tab.customtab

import android.content.Context
import android.view.View
import androidx.viewpager.widget.ViewPager

/**
 * The tabs of a tab strip over a ViewPager, one view per item of the list, made by getView. A tapped tab shows its
 * page; the page shown is reported to onPageSelected.
 */
abstract class BaseTabAdapter(private val list: List<*>, private val pager: ViewPager) {
    /** The tab views, in position order, as getView adds them. */
    val targetListView = ArrayList<View>()

    /** Width of one tab (px); 0 until a subclass sets it. */
    var itemViewWidth = 0
        private set

    abstract fun getView(context: Context, position: Int): View

    open fun onPageSelected(position: Int) {
    }

    fun getCount(): Int = list.size

    fun setViewToPosition(context: Context, position: Int): View = getView(context, position)

    fun setItemViewWidth(width: Int) {
        itemViewWidth = width
    }

    fun clickItem(position: Int) {
        pager.currentItem = position
    }

    /** Reports every page the pager settles on to onPageSelected, then to call. */
    fun addPagerScrollListener(viewPager: ViewPager, call: (Int) -> Unit) {
        viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                this@BaseTabAdapter.onPageSelected(position)
                call(position)
            }
        })
    }
}
