package com.galmeto.base.bean

import java.io.Serializable

/** Fan-group header of an anchor (anchorList) and the viewer's own membership (fansList). */
class RealLoveBean : Serializable {
    var anchorList: AnchorList? = null
    var fansList: FansList? = null

    /** progress is a percentage; fansRankNum "0" means not ranked. */
    class AnchorList : Serializable {
        var avatar: String = ""
        var nickname: String = ""
        var fans_title: String = ""
        var fansRankNum: String = "0"
        var level: Int = 0
        var progress: Int = 0
        var total_intimacy: Int = 0
        var next_intimacy: Int = 0
    }

    /** isFans and isExpire are 1/0 flags. */
    class FansList : Serializable {
        @get:JvmName("fans")
        var isFans: Int = 0
        @get:JvmName("expire")
        var isExpire: Int = 0
        var fans_level: Int = 0
        var intimacy: Int = 0
        var next_intimacy: Int = 0
        var diff_intimacy: Int = 0

        fun isFans(): Int = isFans

        fun isExpire(): Int = isExpire
    }
}
