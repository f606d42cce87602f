/*
 * Renders one topic as a tab title for a MagicIndicator navigator. The constructor inflates
 * item_topic_header and shows the topic's content, and the navigator's selection callbacks then
 * swap text colour, background drawable and typeface. The swipe progress callbacks are empty, so
 * the look changes only at whole selection changes.
 */
package com.quararen.moment.dynamic.widget

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.quararen.moment.R
import com.galmeto.base.bean.TopicBean

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView

class MomentWithTabItemView : LinearLayout, IPagerTitleView {

    var topicListBean: TopicBean? = null
    var mContext: Context? = null
    var textView: TextView? = null
    var icon: ImageView? = null


    constructor(context: Context, topicListBean: TopicBean) : super(context) {
        this.topicListBean = topicListBean
        this.mContext = context
        val v = LayoutInflater.from(context).inflate(
            R.layout.item_topic_header,
            this,
            false
        )
        textView = v.findViewById(R.id.tvContent)
        icon = v.findViewById(R.id.ivBg)
        if (v.parent != null) {
            removeView(rootView)
        }
        addView(v)
        // Until the navigator first calls onSelected or onDeselected, the title shows white text
        // on shape_topic, a pairing neither callback produces.
        textView?.text = topicListBean.content
        textView?.setBackgroundResource(R.drawable.shape_topic)
        textView?.setTextColor(Color.WHITE)
    }


    override fun onSelected(index: Int, totalCount: Int) {
        textView?.setTextColor(Color.WHITE)
        textView?.setBackgroundResource(R.drawable.shape_ff879b_ff6cd3_r15)
        textView?.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
    }

    override fun onEnter(index: Int, totalCount: Int, enterPercent: Float, leftToRight: Boolean) {
    }

    /**
     * Deselected titles turn bold with color_FF2B56 text, while selected ones use normal weight on
     * white.
     */
    override fun onDeselected(index: Int, totalCount: Int) {
        mContext?.let { textView?.setTextColor(it.resources.getColor(R.color.color_FF2B56)) }
        textView?.setBackgroundResource(R.drawable.shape_topic)

        textView?.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
    }

    override fun onLeave(index: Int, totalCount: Int, leavePercent: Float, leftToRight: Boolean) {
    }


}
