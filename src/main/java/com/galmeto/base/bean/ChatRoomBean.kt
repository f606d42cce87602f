package com.galmeto.base.bean

import java.io.Serializable

/**
 * One member row of the fan group chat room manager. noword: 1 muted, 2 not muted, 0 no mute
 * button; is_online and gnid are "1"/"0" strings.
 */
class ChatRoomBean : Serializable {
    var nickname: String? = null
    var avatar: String? = null
    var noword: Int = 0
    var is_online: String? = null
    var vip_level: String? = null
    var gnid: String? = null
    var fans_name: String? = null
}
