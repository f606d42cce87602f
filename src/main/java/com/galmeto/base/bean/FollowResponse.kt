package com.galmeto.base.bean

import java.io.Serializable

/**
 * Reply to a follow or unfollow. code is checked against CODE_OK; isData means the change was
 * made and isYaMedals asks to show the medal prompt.
 */
class FollowResponse : Serializable {
    @JvmField
    var code: Int = 0
    @JvmField
    var message: String? = null
    var isData: Boolean = false
    var isYaMedals: Boolean = false

    fun getCode(): Int = code

    fun getMessage(): String? = message
}
