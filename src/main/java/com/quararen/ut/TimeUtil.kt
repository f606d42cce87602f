package com.quararen.ut

import java.util.Calendar
import java.util.Date

/** Date helpers. */
object TimeUtil {
    /** True when both times fall on the same calendar day in the local time zone. */
    @JvmStatic
    fun isSameDay(a: Date, b: Date): Boolean {
        val ca = Calendar.getInstance().apply { time = a }
        val cb = Calendar.getInstance().apply { time = b }
        return ca.get(Calendar.YEAR) == cb.get(Calendar.YEAR) &&
                ca.get(Calendar.DAY_OF_YEAR) == cb.get(Calendar.DAY_OF_YEAR)
    }

    /** The time in milliseconds written in the pattern. */
    @JvmStatic
    fun getDateString(millis: Long, pattern: String): String =
        java.text.SimpleDateFormat(pattern, java.util.Locale.getDefault()).format(Date(millis))

    enum class Format(val format: String) {
        Y_M_D_H_M("yyyy-MM-dd HH:mm")
    }
}
