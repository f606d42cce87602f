package com.galmeto.base.bean

import java.io.Serializable

/**
 * The chat partner's latest moment and whether the partner is an anchor.
 */
class LastMomentBean : Serializable {
    val moment: MomentBean? = null
    var isIsAnchor: Boolean = false

    class MomentBean : Serializable {
        var id: String? = null
        var uid: String? = null
        var nickname: String? = null
        var content: String? = null
        var path: String? = null
    }
}
