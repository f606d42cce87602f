package com.tortenex.deviceunique.utils

import android.content.Context
import java.io.File

/** Keeps the device id in a file of the app's own. */
object FileUtil {
    private fun file(context: Context) = File(context.filesDir, "device_uuid")

    /** The kept id, "" when none. */
    @JvmStatic
    fun getUUID(context: Context, salt: String): String = file(context).takeIf { it.exists() }?.readText() ?: ""

    /** Keeps a non-empty id and returns the id kept now ("" when none). */
    @JvmStatic
    fun saveUUID(context: Context?, id: String?): String {
        context ?: return ""
        if (!id.isNullOrEmpty()) file(context).writeText(id)
        return getUUID(context, "")
    }
}
