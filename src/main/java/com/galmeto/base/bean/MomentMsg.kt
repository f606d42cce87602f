package com.galmeto.base.bean

import java.io.Serializable

/**
 * One interaction message (comment, reward, reply) on the user's own moment. posi tells the kind,
 * mine_type the moment's media ("0" text, "1" picture, else video).
 */
class MomentMsg : Serializable {
    var uid: String = ""
    var avatar: String = ""
    var nickname: String = ""
    var type: String = ""
    var authid: String = ""
    var is_read: String = "0"
    var posi: String = ""
    var time_desc: String = ""
    var mine_type: String = "0"
    var content: String = ""
    var msg: String = ""

    /** The message text without the sender's nickname; may hold HTML markup. */
    fun getShowMsgHtmlnoNick(): String = msg
}
