package com.galmeto.base.bean

import java.io.Serializable

/** PK ranking: the current castellan pair (header) and the ranked pairs. */
class PKRankModel : Serializable {
    var castellanList: CastellanListBean = CastellanListBean()
    var list: ArrayList<ListBean> = ArrayList()

    /** Empty auid means there is no castellan. */
    class CastellanListBean : Serializable {
        var auid: String = ""
        var uid_avatar: String = ""
        var uid_nickname: String = ""
        var auid_avatar: String = ""
        var auid_nickname: String = ""
    }

    data class ListBean(
        var uid_avatar: String = "",
        var uid_nickname: String = "",
        var auid_avatar: String = "",
        var auid_nickname: String = "",
        var pk_number: String = "0"
    ) : Serializable
}
