package com.example.module_fangroup.util

import android.content.res.Resources

object ViewUtil {
    /** Pixels of [dp] on this screen. */
    @JvmStatic
    fun dip2px(dp: Float): Int = (dp * Resources.getSystem().displayMetrics.density + 0.5f).toInt()
}
