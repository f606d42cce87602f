/*
 * Builds tab views for a TopicBean list over a ViewPager and restyles them when the page changes.
 * getView inflates one header item per position, sets its text and default style, and appends its
 * TextView to targetListView. It also hides position 0. onPageSelected walks targetListView by
 * index, highlighting the matching tab, reporting it through the onPageSelected callback and
 * reverting the rest. Matching by index holds only while targetListView entries are added in
 * position order. Tab clicks report their position through clickItem.
 */
package com.quararen.moment.dynamic

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.quararen.module_tab.customtab.BaseTabAdapter
import com.quararen.moment.R
import com.quararen.ut.ViewUtil
import com.galmeto.base.bean.TopicBean

class MomentTabAdapter(val mList: List<TopicBean>, var mPager: ViewPager) :
    BaseTabAdapter(mList, mPager) {
    /**
     * Keeps the first context seen; onPageSelected needs it to look up the unselected text color.
     */
    private var mContext: Context? = null
    var onPageSelected: ((Int) -> Unit)? = null
    var clickItem: ((Int) -> Unit)? = null
    override fun getView(context: Context, position: Int): View {
        if (mContext == null) {
            mContext = context
        }
        val itemView = LayoutInflater.from(context)
            .inflate(R.layout.item_topic_header, null, false)

        val textView = itemView.findViewById<TextView>(R.id.tvContent)

        // Every tab is given a 70dp item width through the base class.
        setItemViewWidth(
            ViewUtil.dip2px(70f))
        textView?.text = mList[position].content
        textView?.setBackgroundResource(R.drawable.shape_topic)
        textView?.setTextColor(Color.WHITE)
        val params = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewUtil.dip2px(45f)
        )
        params.gravity = Gravity.CENTER
        itemView.layoutParams = params
        itemView.setOnClickListener {
            clickItem?.invoke(position)
        }
        targetListView.add(textView)
        // the first tab is hidden
        if(position == 0){
            // The hidden first tab still sits in targetListView, so later indices still line up
            // with page positions.
            itemView.visibility = View.GONE
        }
        return itemView
    }

    override fun onPageSelected(position: Int) {
        targetListView.forEachIndexed { index, it ->
            if (it is TextView) {
                if (index == position) {
                    // Fires only when a TextView's index equals position; an out-of-range position
                    // fires nothing.
                    onPageSelected?.invoke(index)
                    it.setTextColor(Color.WHITE)
                    it.setBackgroundResource(R.drawable.shape_ff879b_ff6cd3_r15)
                    it.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
                } else {
                    // The unselected color is applied only once a context has been captured by
                    // getView.
                    mContext?.apply {
                        it.setTextColor(mContext!!.resources.getColor(R.color.color_FF2B56))
                    }
                    it.setBackgroundResource(R.drawable.shape_topic)
                    it.typeface = Typeface.defaultFromStyle(Typeface.BOLD)

                }


            }
        }

    }
}
