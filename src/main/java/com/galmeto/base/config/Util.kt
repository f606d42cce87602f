package com.galmeto.base.config

import android.content.Context

/** The installed app's version. */
object Util {
    @JvmStatic
    @Suppress("DEPRECATION")
    fun getAppVersionCode(context: Context): Int = try {
        context.packageManager.getPackageInfo(context.packageName, 0).versionCode
    } catch (e: Exception) {
        0
    }

    @JvmStatic
    fun getAppVersionName(context: Context): String = try {
        context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
    } catch (e: Exception) {
        ""
    }
}
