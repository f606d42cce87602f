package com.galmeto.base.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

/** An icon over a tip ("暂无数据" unless set), shown while a list is empty; the tip can be swapped for other content. */
class CommonEmptyView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : FrameLayout(context, attrs), IEmptyView {
    private val ivIcon = ImageView(context)
    private val tvTips = TextView(context).apply {
        text = "暂无数据"
        gravity = Gravity.CENTER
    }

    init {
        addView(LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER_HORIZONTAL
            addView(ivIcon)
            addView(tvTips)
        }, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
    }

    fun setEmptyIcon(resId: Int) = ivIcon.setImageResource(resId)

    fun setEmptyTips(tips: String) {
        tvTips.text = tips
    }

    /** Whether the view follows the dark theme; it has no dark colours of its own, so there is nothing to switch. */
    fun setSupportDark(support: Boolean) {}

    override fun showEmpty() {
        visibility = View.VISIBLE
    }

    override fun hide() {
        visibility = View.GONE
    }
}
