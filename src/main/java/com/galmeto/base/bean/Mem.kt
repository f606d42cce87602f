package com.galmeto.base.bean

import java.io.Serializable

/**
 * A fan group member; the intimacy values are numeric strings and keepdays the days in the group.
 */
class Mem : Serializable {
    var uid: String = ""
    var nickname: String? = null
    var avatar: String? = null
    var fans_name: String? = null
    var fans_level: Int = 0
    var week_intimacy: String? = "0"
    var total_intimacy: String? = "0"
    var keepdays: Int = 0
}
