package com.hapi.player.utils

object PalyerUtil {
    /** Milliseconds as "mm:ss", or "hh:mm:ss" from one hour on. */
    @JvmStatic
    fun formatTime(milliseconds: Long): String {
        val total = (if (milliseconds < 0) 0 else milliseconds) / 1000
        val h = total / 3600
        val m = total % 3600 / 60
        val s = total % 60
        return if (h > 0) String.format("%02d:%02d:%02d", h, m, s) else String.format("%02d:%02d", m, s)
    }
}
