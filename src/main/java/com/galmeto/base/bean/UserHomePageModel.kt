package com.galmeto.base.bean

import java.io.Serializable

/** Whether a user is live now, and the room they are live in. */
class UserHomePageModel : Serializable {
    var uid: Int = 0
    var isIsLive: Boolean = false
    var onLiving: LiveModel = LiveModel()
}
