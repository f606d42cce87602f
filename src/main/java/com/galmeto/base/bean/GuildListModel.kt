package com.galmeto.base.bean

import java.io.Serializable

/**
 * A guild in the guild list; status "1" means the user has applied.
 */
class GuildListModel : Serializable {
    var id: String = ""
    var name: String? = null
    var avatar: String? = null
    var status: String = "0"
    /** The guild's organize id, as the list rows open it. */
    var uid: String = ""
}
