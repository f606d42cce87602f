package com.talbevia.live.utils

import java.text.SimpleDateFormat
import java.util.Locale

object ActiveUtils {
    /** "yyyy-MM-dd" of a time in milliseconds given as text: the day the activity pop-up was shown. */
    @JvmStatic
    fun getStrTime(millis: String): String =
        SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(millis.toLongOrNull() ?: 0L)
}
