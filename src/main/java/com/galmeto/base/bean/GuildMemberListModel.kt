package com.galmeto.base.bean

import java.io.Serializable

/**
 * A guild's people: the owner, the admins and the members. Activity values are numeric strings;
 * last_login_time is "在线", "离线" or a time text.
 */
class GuildMemberListModel : Serializable {
    var owner: OwnerBean? = null
    var admin: List<MemeberBean>? = null
    var memeber: List<MemeberBean>? = null

    class OwnerBean : Serializable {
        var uid: String = ""
        var nickname: String? = null
        var avatar: String? = null
        var level: String? = null
        var today_active: String = "0"
        var all_active: String = "0"
        var last_login_time: String = ""
        var isIs_concern: Boolean = false
    }

    class MemeberBean : Serializable {
        var uid: String = ""
        var nickname: String? = null
        var avatar: String? = null
        var level: String? = null
        var today_active: String = "0"
        var all_active: String = "0"
        var last_login_time: String = ""
        var isIs_concern: Boolean = false
        /** Set locally on the stand-in bean built for the owner's popup. */
        var isOwner: Boolean = false
    }
}
