/*
 * Converts dp to px by the context's screen density, rounding to the nearest pixel.
 */
package com.galmeto.base.utils

import android.content.Context

object TCUtils {
    @JvmStatic
    fun dp2pxConvertInt(context: Context, dp: Float): Int = (dp * context.resources.displayMetrics.density + 0.5f).toInt()
}
