package com.galmeto.base.bean

import java.io.Serializable

/** Name, avatar and medal of a chat peer. */
class UinfoModelWrap : Serializable {
    var nickname: String = ""
    var avatar: String = ""
    var medals: UserInfo.Medals = UserInfo.Medals()
}
