package com.galmeto.base.bean

import java.io.Serializable

/**
 * One page of the blacklist; inx and seq are the cursor for the next page.
 */
class BlackListModel : Serializable {
    var inx: Int = 0
    var seq: Long = 0
    var list: MutableList<ListBean> = ArrayList()

    class ListBean : Serializable {
        var uid: String = "0"
        var nickname: String? = null
        var avatar: String? = null
    }
}
