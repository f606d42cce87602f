package com.example.module_fangroup.util

import android.content.Context
import android.content.res.Resources

object ViewUtil {
    /** Pixels of [dp] on this screen. */
    @JvmStatic
    fun dip2px(dp: Float): Int = (dp * Resources.getSystem().displayMetrics.density + 0.5f).toInt()

    /** Width of the screen in pixels. */
    @JvmStatic
    fun getScreenWidth(context: Context): Int = context.resources.displayMetrics.widthPixels
}
