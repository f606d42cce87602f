package com.galmeto.base.bean

import java.io.Serializable

/** One opening of a red envelope; get_time is in seconds. */
class RedEnvelopesOpenResult : Serializable {
    var avatar: String = ""
    var nickname: String = ""
    var get_time: Long = 0
    var get_money: String = "0"
    var is_best: Boolean = false
}
