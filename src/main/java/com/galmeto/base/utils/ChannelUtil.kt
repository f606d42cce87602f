package com.galmeto.base.utils

import android.content.Context
import android.content.pm.PackageManager
import com.quararen.ut.AppCache

/** The app's distribution channel, from the manifest's meta-data "CHANNEL" (default "ASO000"). */
object ChannelUtil {
    private var channel: String? = null

    @JvmStatic
    fun getChannel(context: Context): String = channel ?: try {
        context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA).metaData?.getString("CHANNEL")
    } catch (e: Exception) {
        null
    }.let { it ?: "ASO000" }.also { channel = it }

    @JvmStatic
    fun isBaiduChannel(): Boolean = getChannel(AppCache.getContext()).startsWith("baidu", true)

    /** Channels whose builds are reviewed by the store (their lists show the audit content). */
    @JvmStatic
    fun isAuditChannel(): Boolean = getChannel(AppCache.getContext()).startsWith("audit", true)
}
