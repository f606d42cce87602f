package com.tortenex.deviceunique

import android.content.Context
import android.provider.Settings
import com.tortenex.deviceunique.utils.Encryption
import java.util.UUID

/** A local id for the device: the salted MD5 of its Android id, or of a random UUID where it has none. */
object UUIDUtils {
    @JvmStatic
    fun getUniqueID(context: Context?, salt: String): String {
        val androidId = context?.let { Settings.Secure.getString(it.contentResolver, Settings.Secure.ANDROID_ID) }
        return Encryption.md5((if (androidId.isNullOrEmpty()) UUID.randomUUID().toString() else androidId) + salt)
    }
}
