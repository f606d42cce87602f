package com.galmeto.base.bean

import java.io.Serializable

/**
 * A row of the fans or follow list. is_concern says whether the user follows this person; in the
 * fans list it is taken from isFollow().
 */
class CpncernModel : Serializable {
    var uid: String = ""
    var nickname: String? = null
    var avatar: String? = null
    var sign: String? = null
    var level: Int = 0
    @JvmField
    var is_concern: Boolean = false
    var is_follow: Boolean = false

    var isIs_concern: Boolean
        get() = is_concern
        set(value) {
            is_concern = value
        }

    fun isFollow(): Boolean = is_follow
}
