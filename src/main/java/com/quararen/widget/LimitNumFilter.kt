/*
 * Builds the text an edit would produce and accepts it only when it parses as a Long within the
 * bounds. Returning null keeps the edit; returning "" drops the typed characters.
 */
package com.quararen.widget

import android.text.InputFilter
import android.text.Spanned

/** Keeps a number field within [min, max]: an edit that would leave it outside is refused and reported. */
class LimitNumFilter(private val min: Long, private val max: Long) : InputFilter {
    interface OnLimitChangeListener {
        fun overMax(max: Long)
        fun belowMin(min: Long)
    }

    private var listener: OnLimitChangeListener? = null

    fun setOnLimitChangeListener(listener: OnLimitChangeListener?) {
        this.listener = listener
    }

    override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
        // Example: dest "12", cursor at the end, "3" typed gives "123"; with max 100 it is refused
        // and overMax(100) is called.
        val result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end) + dest.subSequence(dend, dest.length)
        // Clearing the field is allowed even when min is above zero.
        if (result.isEmpty()) {
            return null
        }
        val value = result.toLongOrNull()
        // Text that isn't a Long, such as "-" alone or a number past Long's range, is reported as
        // over max.
        if (value == null || value > max) {
            listener?.overMax(max)
            return ""
        }
        if (value < min) {
            listener?.belowMin(min)
            return ""
        }
        return null
    }
}
