package com.quararen.ut

object ClickUtil {
    private var last = 0L

    /** False for a click within half a second of the last accepted one. */
    @JvmStatic
    fun isClickAvalible(): Boolean {
        val now = System.currentTimeMillis()
        if (now - last < 500) return false
        last = now
        return true
    }
}
