package com.galmeto.base.bean

import java.io.Serializable

/** A user's home page as the viewer sees it: profile, counts, whether the viewer follows, and the room while live. */
class UserHomePageModel : Serializable {
    var uid: Int = 0
    var nickname: String? = null
    var avatar: String? = null
    var sign: String? = null
    var level: Int = 0
    var fans: Int = 0
    var concern: Int = 0
    var isFollow: Boolean = false
    var isIsLive: Boolean = false
    var onLiving: LiveModel = LiveModel()
}
