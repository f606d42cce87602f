package com.galmeto.base.constants

/** A user's identity check state (UserInfo.authStatus), as the server names it. */
enum class AuthType(val type: String) {
    OK("1"), Auditing("2");

    /** The same state text, as IdentityAuthActivity reads it. */
    val value: String get() = type
}
