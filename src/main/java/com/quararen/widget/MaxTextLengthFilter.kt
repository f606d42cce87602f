package com.quararen.widget

import android.text.InputFilter
import android.text.Spanned
import com.quararen.ut.StrUtil

/**
 * Refuses an edit that would make the text longer than [maxLength] (measured by StrUtil.getStrLength,
 * a Chinese character counting 2) or that the listener's check refuses.
 */
class MaxTextLengthFilter(private val maxLength: Int) : InputFilter {
    interface OnTextChangeListener {
        fun onMaxLength()
        fun check(source: CharSequence, start: Int, end: Int, dest: Spanned?, dstart: Int, dend: Int): Boolean
    }

    private var listener: OnTextChangeListener? = null

    fun setOnTextChangeListener(listener: OnTextChangeListener?) {
        this.listener = listener
    }

    override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
        if (listener?.check(source, start, end, dest, dstart, dend) == false) {
            return ""
        }
        val result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end) + dest.subSequence(dend, dest.length)
        if (StrUtil.getStrLength(result) > maxLength) {
            listener?.onMaxLength()
            return ""
        }
        return null
    }
}
