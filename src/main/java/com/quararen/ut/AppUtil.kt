/*
 * Reads the installed package's version code, giving 0 if the package manager lookup throws.
 */
package com.quararen.ut

import android.content.Context

object AppUtil {
    /** The installed version code, 0 when unknown. */
    @JvmStatic
    @Suppress("DEPRECATION")
    fun getVersionCode(context: Context): Int = try {
        context.packageManager.getPackageInfo(context.packageName, 0).versionCode
    } catch (e: Exception) {
        0
    }
}
