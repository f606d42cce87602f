package com.galmeto.base.bean

import java.io.Serializable

/** Detail of a group red envelope: sender, the viewer's share and who opened it. */
class RedEnvelopesOpenDetail : Serializable {
    var avatar: String = ""
    var nickname: String = ""
    var send_word: String = ""
    var self_geted: Boolean = false
    var self_get_amount: String = "0"
    var receive_num: Int = 0
    var total_num: Int = 0
    var use_total_time: String = ""
    var redList: ArrayList<RedEnvelopesOpenResult> = ArrayList()
}
