package com.galmeto.base.encrypt

import android.util.Base64

/** Base64 text as the IM system messages carry it. */
object Base64Utils {
    private val pattern = Regex("^[A-Za-z0-9+/]+={0,2}$")

    /** True when the text is well-formed Base64 (length a multiple of 4, Base64 alphabet). */
    fun isCheck(str: String?): Boolean = str != null && str.length % 4 == 0 && pattern.matches(str)

    fun decode(str: String): ByteArray = Base64.decode(str, Base64.DEFAULT)
}
