/*
 * Reads the display metrics of the context AppCache gives; getScreenSize answers width first, then
 * height.
 */
package com.quararen.ut

/** The screen's size in pixels. */
object ScreenUtil {
    @JvmStatic
    fun getScreenWidth(): Int = AppCache.getContext().resources.displayMetrics.widthPixels

    @JvmStatic
    fun getScreenSize(): IntArray = AppCache.getContext().resources.displayMetrics.let { intArrayOf(it.widthPixels, it.heightPixels) }
}
