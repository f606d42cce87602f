package com.quararen.ut

object ViewUtil {
    /** dp as whole pixels at the screen's density. */
    @JvmStatic
    fun dip2px(dp: Float): Int = (dp * AppCache.getContext().resources.displayMetrics.density + 0.5f).toInt()
}
