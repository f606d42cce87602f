package com.quararen.ut

object ViewUtil {
    /** dp to px on the app's screen. */
    @JvmStatic
    fun dip2px(dp: Float): Int = (dp * AppCache.getContext().resources.displayMetrics.density + 0.5f).toInt()
}
