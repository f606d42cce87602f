package com.galmeto.base.bean

import java.io.Serializable

/**
 * A guild's details page: its name, avatar, level and head count; status "1" once the user has applied to it.
 */
class GuildInfoModel : Serializable {
    var organize_id: String = ""
    var name: String? = null
    var avatar: String? = null
    var level: String = ""
    var member_num: Int = 0
    var status: String = "0"
}
