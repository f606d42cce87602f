package com.galmeto.base.bean

import java.io.Serializable

/** One row of a ranking board; familyLevel is A, B, C or S on the family board. */
data class RankingListModel(
    var uid: String = "",
    var avatar: String = "",
    var nickname: String = "",
    var level: Int = 0,
    var numval: String = "0",
    var familyLevel: String? = null
) : Serializable
