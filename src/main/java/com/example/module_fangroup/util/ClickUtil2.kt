package com.example.module_fangroup.util

object ClickUtil2 {
    private const val MIN_DELAY = 1000L
    private var lastClick = 0L

    /** True when this click counts: at least a second after the last one that counted. */
    @JvmStatic
    fun isFastClick(): Boolean {
        val now = System.currentTimeMillis()
        if (now - lastClick < MIN_DELAY) return false
        lastClick = now
        return true
    }
}
