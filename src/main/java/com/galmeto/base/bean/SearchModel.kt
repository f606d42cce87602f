package com.galmeto.base.bean

import java.io.Serializable

/** A user found by search or recommended; showfollowbtn 1 shows the follow button. */
class SearchModel : Serializable {
    @get:JvmName("uid")
    var uid: String = ""
    var avatar: String = ""
    var nickname: String = ""
    var level: Int = 0
    var showfollowbtn: Int = 0
    @set:JvmName("follow")
    var isFollow: Boolean = false

    fun getUid(): String = uid

    fun setFollow(follow: Boolean) {
        isFollow = follow
    }
}
