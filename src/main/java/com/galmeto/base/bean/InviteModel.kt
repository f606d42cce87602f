package com.galmeto.base.bean

import java.io.Serializable

/**
 * A guild invitation carried in a chat message; is_owner marks the invitation the guild owner
 * received (an application) rather than one sent to the user.
 */
class InviteModel : Serializable {
    @JvmField
    var invited_log_id: String = ""
    @JvmField
    var organize_id: String = ""
    @JvmField
    var group_id: String = ""
    @JvmField
    var cover: String? = null
    @JvmField
    var is_owner: Boolean = false
}
