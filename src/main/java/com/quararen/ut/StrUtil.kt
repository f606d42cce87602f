package com.quararen.ut

object StrUtil {
    /** The text, or "" for null. */
    @JvmStatic
    fun stringNotNull(text: String?): String = text ?: ""

    /** Length counting each character outside ASCII as 2. */
    @JvmStatic
    fun getStrLength(text: String): Int = text.fold(0) { n, c -> n + if (c.code < 128) 1 else 2 }
}
