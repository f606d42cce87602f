/*
 * Wraps MMKV key-value storage with typed save and read methods. Each wrapper holds one MMKV
 * instance. The companion keeps weakly referenced wrappers by ID, so get returns the same wrapper
 * while something still holds it. init must run before get or default, because both open MMKV
 * instances.
 */
package com.galmeto.base.utils

import android.content.Context
import android.content.SharedPreferences
import android.os.Parcelable

import com.tencent.mmkv.MMKV

import java.lang.ref.WeakReference
import java.util.HashMap

class KVUtils(val mmkv: MMKV) {
    companion object{
        /**
         * Values are weak, so a wrapper nobody holds can be collected, and get then builds a fresh
         * one for that ID.
         */
        private val map: HashMap<String, WeakReference<KVUtils>> by lazy {
            HashMap<String, WeakReference<KVUtils>>()
        }
        @JvmStatic
        fun init(context: Context){
            MMKV.initialize(context)
        }

        @JvmStatic
        fun get(mmapId: String): KVUtils{
            // A missing entry and a collected reference both fall through to creating a new
            // wrapper.
            map[mmapId]?.get()?.let { return it }
            val kvUtils = KVUtils(MMKV.mmkvWithID(mmapId))
            map[mmapId] = WeakReference(kvUtils)
            return kvUtils
        }

        /**
         * Not cached: every access builds a new wrapper around the default MMKV instance.
         */
        @JvmStatic
        val default: KVUtils
            get() = KVUtils(MMKV.defaultMMKV())
    }

    /**
     * Each overload returns MMKV's success flag from encode.
     */
    fun saveData(key: String, value: Parcelable?): Boolean = mmkv.encode(key, value)
    fun saveData(key: String,  value: Boolean): Boolean = mmkv.encode(key, value)
    fun saveData(key: String,  value: ByteArray?): Boolean = mmkv.encode(key, value)
    fun saveData(key: String,  value: Double): Boolean = mmkv.encode(key, value)
    fun saveData(key: String,  value: Float): Boolean = mmkv.encode(key, value)
    fun saveData(key: String,  value: Int): Boolean = mmkv.encode(key, value)
    fun saveData(key: String,  value: Long): Boolean = mmkv.encode(key, value)
    fun saveData(key: String, value: String?): Boolean = mmkv.encode(key, value)
    fun saveData(key: String,  value: Set<String>?): Boolean = mmkv.encode(key, value)

    fun readParcelable(key: String, tClass: Class<out Parcelable?>): Parcelable? = mmkv.decodeParcelable(key, tClass, null)
    fun readBoolean(key: String): Boolean = mmkv.decodeBool(key)
    fun readBoolean(key: String, defaultValue: Boolean = false): Boolean = mmkv.decodeBool(key, defaultValue)
    fun readByteArray(key: String): ByteArray? = mmkv.decodeBytes(key, null)
    fun readDouble(key: String): Double = mmkv.decodeDouble(key)
    fun readDouble(key: String, defaultValue: Double): Double = mmkv.decodeDouble(key, defaultValue)
    fun readFloat(key: String): Float = mmkv.decodeFloat(key)
    fun readFloat(key: String, defaultValue: Float): Float = mmkv.decodeFloat(key, defaultValue)
    /**
     * Without a default, a missing key yields MMKV's own default value for the type.
     */
    fun readInt(key: String): Int = mmkv.decodeInt(key)
    fun readInt(key: String, defaultValue: Int): Int = mmkv.decodeInt(key, defaultValue)
    fun readLong(key: String): Long = mmkv.decodeLong(key)
    fun readLong(key: String, defaultValue: Long): Long = mmkv.decodeLong(key, defaultValue)
    fun readString(key: String): String? = mmkv.decodeString(key)
    fun readString(key: String, defaultValue: String): String? = mmkv.decodeString(key, defaultValue)
    fun readStringSet(key: String): Set<String>? = mmkv.decodeStringSet(key, null)

    fun clear() = mmkv.clearAll()
    /**
     * Returns an editor because MMKV implements the SharedPreferences interface.
     */
    fun remove(key: String): SharedPreferences.Editor = mmkv.remove(key)
}
