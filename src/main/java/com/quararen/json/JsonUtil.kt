/*
 * Shared Gson wrapper. Both fromJson forms end in the Type overload, which returns null for null,
 * empty or unparsable text instead of throwing.
 */
package com.quararen.json

import com.google.gson.Gson
import java.lang.reflect.Type

/** Gson conversions; fromJson gives null for empty or broken text. */
object JsonUtil {
    private val gson = Gson()

    @JvmStatic
    fun <T> fromJson(json: String?, cls: Class<T>): T? = fromJson(json, cls as Type)

    @JvmStatic
    fun <T> fromJson(json: String?, type: Type): T? =
        if (json.isNullOrEmpty()) null else try {
            gson.fromJson<T>(json, type)
        } catch (e: Exception) {
            null
        }

    /**
     * Gson writes a null input as the text null.
     */
    @JvmStatic
    fun toJson(any: Any?): String = gson.toJson(any)
}
