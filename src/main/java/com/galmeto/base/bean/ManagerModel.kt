package com.galmeto.base.bean

import java.io.Serializable

/**
 * A person in a room's manager, mute or blacklist list.
 */
class ManagerModel : Serializable {
    var uid: String = ""
    var nickname: String? = null
    var avatar: String? = null
}
