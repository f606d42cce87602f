/*
 * Reads the screen's pixel width and height and converts between dp and px. Each value comes from
 * the display metrics of the given context, or of the AppCache context when the given one is null.
 */
package com.galmeto.base.utils

import android.content.Context
import com.quararen.ut.AppCache

/** Screen sizes in px; without a context the app's is used. */
object ScreenUtils {
    private fun metrics(context: Context?) = (context ?: AppCache.getContext()).resources.displayMetrics

    @JvmStatic
    fun getScreenWidth(context: Context?): Int = metrics(context).widthPixels

    @JvmStatic
    fun getScreenW(context: Context?): Int = getScreenWidth(context)

    /**
     * Adding 0.5 before truncating rounds to the nearest pixel: 10 dp at density 2.75 is 27.5, so
     * the result is 28.
     */
    @JvmStatic
    fun dip2px(context: Context?, dp: Float): Int = (dp * metrics(context).density + 0.5f).toInt()

    @JvmStatic
    fun getScreenHeight(context: Context?): Int = metrics(context).heightPixels

    /**
     * The same rounding applies in reverse: 28 px at density 2.75 is about 10.18, so the result is
     * 10.
     */
    @JvmStatic
    fun px2dip(context: Context?, px: Int): Int = (px / metrics(context).density + 0.5f).toInt()
}
