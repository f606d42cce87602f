/*
 * Forces single-line text with a marquee, which the platform scrolls only while the view is
 * selected. startScroll and stopScroll toggle that selection and record the state in paused.
 */
package com.galmeto.base.widget

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/** One-line text that scrolls (marquee) between startScroll and stopScroll. */
class MarqueeTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatTextView(context, attrs) {

    private var paused = true

    init {
        setSingleLine()
        ellipsize = TextUtils.TruncateAt.MARQUEE
        // -1 repeats the marquee forever.
        marqueeRepeatLimit = -1
    }

    fun isPaused(): Boolean = paused

    fun startScroll() {
        paused = false
        isSelected = true
    }

    fun stopScroll() {
        paused = true
        isSelected = false
    }
}
