/*
 * Builds a text tab strip for a ViewPager. getView creates a wrap-width, 45dp-high TextView per
 * title in the color_a6FFFFFF resource, sends clicks to clickItem and stores the view in
 * targetListView. onPageSelected turns the selected tab white, returns the rest to that color and
 * reports the selection.
 */
package com.example.module_fangroup.adapter

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.viewpager.widget.ViewPager

import com.example.module_fangroup.R
import com.quararen.module_tab.customtab.BaseTabAdapter
import com.quararen.ut.ViewUtil

class TabAdapter(mList: List<String>, var mPager: ViewPager) : BaseTabAdapter(mList, mPager) {
    val mList = mList
    private var mContext: Context? = null

    /**
     * Optional listener called from onPageSelected with the selected index; it fires only when the
     * view at that index is a TextView, which every view built by getView is.
     */
    var onPageSelected:((Int)->Unit)? = null
    override fun getView(context: Context, position: Int): View {

        if (mContext == null) {
            mContext = context
        }

        val view = TextView(mContext)
        val lineaLayout = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            ViewUtil.dip2px(45f)
        )
        view.gravity = Gravity.CENTER
        lineaLayout.gravity = Gravity.CENTER
        view.layoutParams = lineaLayout
        view.text = mList[position]
        view.setTextColor(context.resources.getColor(R.color.color_a6FFFFFF))
        view.textSize = 15f
        view.setOnClickListener {
            clickItem(position)
        }
        targetListView.add(view)
        return view
    }

    override fun onPageSelected(position: Int) {


        targetListView.forEachIndexed { index, view ->
            if (view is TextView) {
                if (index == position) {
                    onPageSelected?.invoke(index)
                    view.setTextColor(Color.WHITE)
                } else {
                    mContext?.run {
                        view.setTextColor(this.resources.getColor(R.color.color_a6FFFFFF))
                    }
                }
            }

        }

    }
}
