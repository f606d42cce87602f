package com.galmeto.base.bean

import java.io.Serializable

/**
 * One page of a fan group's members plus the group's name, chat group id and counts.
 */
class FanMemberBean : Serializable {
    var groupId: String? = null
    var groupName: String? = null
    var groupNum: Int = 0
    var memNum: Int = 0
    var memList: MutableList<Mem> = ArrayList()
}
