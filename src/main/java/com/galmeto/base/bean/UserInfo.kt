package com.galmeto.base.bean

import java.io.Serializable

/**
 * The logged-in user as the server returns it and the app caches it. coin, fans and concern are
 * numeric strings; vip.level "0" means no VIP; is_tourist 1 marks a tourist account; authStatus
 * is an AuthType value.
 *
 * Callers use uid, level, avatar, authStatus and isManager both as properties and through explicit
 * getter calls, so those getters are declared as functions and the property getters renamed.
 */
class UserInfo : Serializable {
    @get:JvmName("uid")
    var uid: String = ""
    var nickname: String = ""
    @get:JvmName("avatar")
    var avatar: String = ""
    var sign: String = ""
    @get:JvmName("level")
    var level: Int = 0
    var coin: String = "0"
    var fans: String = "0"
    var concern: String = "0"
    var cellphone: String = ""
    @get:JvmName("getIs_tourist")
    @set:JvmName("setIs_tourist")
    var is_tourist: Int = 0
    var online_status: String = ""
    @get:JvmName("authStatus")
    var authStatus: String = ""
    var familyname: String? = null
    var inviteUrl: String? = null
    var memberImg: String = ""
    var adorable: String = ""
    var guard_tag: String = ""
    @get:JvmName("getIsOfficial")
    @set:JvmName("setIsOfficial")
    var isOfficial: String = "0"
    var isMember: Boolean = false
    @get:JvmName("manager")
    var isManager: Boolean = false
    var isIs_good_number: Boolean = false
    var isGetHonorCoin: Boolean = false
    var isFamLeader: Boolean = false
    var isOrgLeader: Boolean = false
    var isIs_signer: Boolean = false
    var uidBindWeiXin: Boolean = false
    var vip: Vip = Vip()
    var medals: Medals = Medals()
    var startCardInfo: StartCardInfo = StartCardInfo()

    val isUidBindWeiXin: Boolean
        get() = uidBindWeiXin

    fun getUid(): String = uid

    fun getAvatar(): String = avatar

    fun getLevel(): Int = level

    fun getAuthStatus(): String = authStatus

    fun isManager(): Boolean = isManager

    /** level is the VIP level as a numeric string; onimg the badge shown in chat. */
    class Vip : Serializable {
        var level: String = "0"
        var onimg: String = ""
    }

    /** img is the avatar frame, onimg the medal shown in chat. */
    class Medals : Serializable {
        var img: String = ""
        var onimg: String = ""
    }

    /** cardType "0" means no star card. */
    class StartCardInfo : Serializable {
        var cardImg: String = ""
        var cardType: String = "0"
    }
}
