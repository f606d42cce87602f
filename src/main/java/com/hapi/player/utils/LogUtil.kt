package com.hapi.player.utils

import android.util.Log

/** The player's debug log. */
object LogUtil {
    @JvmStatic
    fun d(msg: String?) {
        Log.d("HapiPlayer", msg ?: "null")
    }
}
