/*
 * Builds the rank-page tab strip. getView makes one fixed 123x26dp pill TextView per title, sends
 * its click to clickItem and records it in targetListView. onPageSelected later restyles those
 * recorded views so that only the selected one keeps the pill look.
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

class RankTabAdapter(mList: List<String>, var mPager: ViewPager) : BaseTabAdapter(mList, mPager) {
    val mList = mList
    /**
     * Captured from the first getView call and used by onPageSelected, which sets no text color
     * until at least one view has been built.
     */
    private var mContext: Context? = null
    override fun getView(context: Context, position: Int): View {

        if (mContext == null) {
            mContext = context
        }

        val view = TextView(mContext)
        val linearLayout = LinearLayout.LayoutParams(ViewUtil.dip2px(123f), ViewUtil.dip2px(26f))

        view.setBackgroundResource(R.drawable.shape_ffffff_ffcfeb_r18)

        // The first tab gets 5dp on its left and every later tab 5dp on its right, so the strip is
        // padded at its start and between tabs.
        if (position == 0) {
            linearLayout.leftMargin = ViewUtil.dip2px(5f)
        }else {
            linearLayout.rightMargin = ViewUtil.dip2px(5f)
        }


        view.gravity = Gravity.CENTER
        linearLayout.gravity = Gravity.CENTER
        view.layoutParams = linearLayout
        view.text = mList[position]
        view.textSize = 14f
        view.setOnClickListener {
            clickItem(position)
        }
        targetListView.add(view)
        return view
    }

    override fun onPageSelected(position: Int) {

        // List index is matched to page position, so this relies on getView adding exactly one
        // view per position, in position order.
        targetListView.forEachIndexed { index, view ->
            if (view is TextView) {
                if (index == position) {
                    mContext?.run {
                        view.setTextColor(resources.getColor(R.color.color_F3455B))
                    }
                    view.setBackgroundResource(R.drawable.shape_ffffff_ffcfeb_r18)
                } else {
                    mContext?.run {
                        view.setTextColor(Color.WHITE)
                    }
                    view.setBackgroundResource(R.drawable.shape_translate)
                }
            }

        }

    }
}
