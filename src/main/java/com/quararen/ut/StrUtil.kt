package com.quararen.ut

object StrUtil {
    /** The text, or "" for null. */
    @JvmStatic
    fun stringNotNull(text: String?): String = text ?: ""
}
