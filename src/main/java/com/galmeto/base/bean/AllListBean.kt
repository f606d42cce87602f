package com.galmeto.base.bean

import java.io.Serializable

/**
 * One fan group in the fan group ranking, also used for the user's own row. Rank 0 means
 * unranked; the intimacy values are numeric strings.
 */
class AllListBean : Serializable {
    var rank: Int = 0
    var avatar: String? = null
    var name: String? = null
    var fans_name: String? = null
    var level: Int = 0
    var week_intimacy: String = "0"
    var total_intimacy: String = "0"
}
