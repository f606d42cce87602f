package com.galmeto.base.utils

object VerificationUtils {
    /** An 11-digit mainland mobile number (1, then 3-9, then nine digits). */
    @JvmStatic
    fun machPhoneNum(phone: CharSequence?): Boolean = phone != null && Regex("^1[3-9]\\d{9}$").matches(phone)
}
