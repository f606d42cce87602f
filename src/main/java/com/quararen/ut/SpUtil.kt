/*
 * Wraps a named private SharedPreferences file in the CacheInterface API. get opens the file
 * through AppCache's context, and every CacheInterface call on the SpUtil is forwarded to the
 * inner SpCache. Each get builds new wrappers around the file.
 */
package com.quararen.ut

import android.content.Context
import android.content.SharedPreferences
import com.quararen.cache.CacheInterface

/** SharedPreferences files by name: SpUtil.get("login").saveData("account", id), or SpUtil["login"]. */
class SpUtil private constructor(cache: CacheInterface) : CacheInterface by cache {
    companion object {
        @JvmStatic
        operator fun get(name: String) = SpUtil(SpCache(AppCache.getContext().getSharedPreferences(name, Context.MODE_PRIVATE)))
    }

    private class SpCache(private val sp: SharedPreferences) : CacheInterface {
        @Suppress("UNCHECKED_CAST")
        override fun saveData(key: String, value: Any?) {
            // Each save opens its own editor and ends with apply, so the change is written in the
            // background, one key per call.
            val e = sp.edit()
            when (value) {
                // A null value removes the key. A Set is stored as a string-set copy, so its
                // elements must be strings. Any type not listed, a Double for example, is stored
                // as its toString.
                null -> e.remove(key)
                is Boolean -> e.putBoolean(key, value)
                is Int -> e.putInt(key, value)
                is Long -> e.putLong(key, value)
                is Float -> e.putFloat(key, value)
                is Set<*> -> e.putStringSet(key, HashSet(value as Set<String>))
                else -> e.putString(key, value.toString())
            }
            e.apply()
        }

        override fun readBoolean(key: String, def: Boolean) = sp.getBoolean(key, def)
        override fun readString(key: String): String? = sp.getString(key, null)
        override fun readString(key: String, def: String?): String? = sp.getString(key, def)
        /**
         * A missing set reads as an empty HashSet, and a copy is returned, so the caller may
         * change it freely.
         */
        override fun readSetString(key: String): HashSet<String> = HashSet(sp.getStringSet(key, null) ?: emptySet())
        override fun readInt(key: String, def: Int) = sp.getInt(key, def)
        override fun readLong(key: String, def: Long) = sp.getLong(key, def)
        /**
         * Removes every key of this one file.
         */
        override fun clear() = sp.edit().clear().apply()
    }
}
