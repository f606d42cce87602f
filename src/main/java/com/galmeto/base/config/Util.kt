package com.galmeto.base.config

import android.content.Context
import com.quararen.ut.AppUtil

/** The installed app's version. */
object Util {
    @JvmStatic
    fun getAppVersionCode(context: Context): Int = AppUtil.getVersionCode(context)

    @JvmStatic
    fun getAppVersionName(context: Context): String = try {
        context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
    } catch (e: Exception) {
        ""
    }

    /** The day of the time (ms), as yyyy-MM-dd. */
    fun timeTostr(time: Long): String = java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.CHINA).format(java.util.Date(time))
}
