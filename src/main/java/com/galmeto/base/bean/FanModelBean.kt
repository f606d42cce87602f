package com.galmeto.base.bean

import java.io.Serializable

/**
 * A fan group the user has joined: the anchor (auid), the group chat id, whether the anchor is
 * live (onLive 1) and when the membership expires.
 */
class FanModelBean : Serializable {
    @JvmField
    var auid: String = ""
    private var groupID: String = ""
    var nickname: String? = null
    var avatar: String? = null
    var fans_name: String? = null
    var fans_level: String? = null
    var onLive: Int = 0
    var expire_time: String? = null
    var fansCnt: Int = 0

    fun getAuid(): String = auid

    fun getGroupID(): String = groupID
}
