package com.galmeto.im

import java.io.Serializable

/**
 * A user of the table-backed account store, keyed by userId and stored as JSON. The two
 * is-prefixed Int flags are plain fields so fastjson reads and writes them under their own names.
 */
class UserInfoSubBean : Serializable {
    var userId: String? = null
    var psword: String? = null
    var nickName: String? = null
    var avatar: String? = null
    var avatar_new: String? = null
    var sex: String? = null
    var birthday: String? = null
    var sign: String? = null
    var myTag: String? = null
    var mailbox: String? = null
    var timeCount: String? = null
    var userType: Int = 0
    var currState: String? = null
    var registerTime: String? = null
    var height: String? = null
    var weight: String? = null
    var address: String? = null
    var levelSub: Int = 0
    var channal: String? = null
    var preference: String? = null
    var lookFor: String? = null
    var aboutMe: String? = null
    var hotValue: String? = null
    var app_source: String? = null
    var audio_type: Int = 0
    var contentLevel: Int = 0
    @JvmField
    var isInMeet: Int = 0
    @JvmField
    var isAvatarAudio: Int = 0
}
