package com.galmeto.base.ext

/** A phone number for display, the middle hidden: "13800138000" -> "138****8000"; shorter text is kept as is. */
fun phoneFormat(phone: String): String =
    if (phone.length == 11) phone.substring(0, 3) + "****" + phone.substring(7) else phone
