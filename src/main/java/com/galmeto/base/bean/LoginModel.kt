package com.galmeto.base.bean

import java.io.Serializable

/**
 * Result of a login: the user id and token, whether the account is new (isNewX), an anchor to
 * open after start (shareAnchorUid, 0 for none), the guild role, youth mode and a pending room
 * invitation.
 */
class LoginModel : Serializable {
    @JvmField
    var uid: Int = 0
    var token: String? = null
    var isNewX: Boolean = false
    var shareAnchorUid: Int = 0
    var organizeUserType: OrganizeUserTypeBean? = null
    var openAdolescent: Boolean = false
    var jyInviteInfo: JyInviteInfo = JyInviteInfo()

    class JyInviteInfo : Serializable {
        var auid: String = "0"
        var nickname: String? = null
        var avatar: String? = null
        /** 0 once the inviting anchor has stopped. */
        var is_jylive: Int = 0
    }
}
