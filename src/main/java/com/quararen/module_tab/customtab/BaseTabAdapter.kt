package com.quararen.module_tab.customtab

import android.content.Context
import android.view.View
import androidx.viewpager.widget.ViewPager

/**
 * 标签栏适配器：每个位置一个标签视图，与ViewPager的页面一一对应。
 * 子类在getView中把标签加入targetListView，在onPageSelected中按位置改样式。
 */
abstract class BaseTabAdapter(private val list: List<*>, private val pager: ViewPager) {

    val targetListView: ArrayList<View> = ArrayList()

    abstract fun getView(context: Context, position: Int): View

    open fun onPageSelected(position: Int) {
    }

    fun getCount(): Int = list.size

    fun setViewToPosition(context: Context, position: Int): View = getView(context, position)

    /**
     * 翻页时先通知适配器，再回调onSelected。
     */
    fun addPagerScrollListener(viewPager: ViewPager, onSelected: (Int) -> Unit) {
        viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                this@BaseTabAdapter.onPageSelected(position)
                onSelected(position)
            }
        })
    }

    /**
     * 点击标签切换到对应页面。
     */
    fun clickItem(position: Int) {
        pager.currentItem = position
    }
}
