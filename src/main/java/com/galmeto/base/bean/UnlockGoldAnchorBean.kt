package com.galmeto.base.bean

import java.io.Serializable

/**
 * Gold-anchor unlock state: list holds the anchors already unlocked, times the unlocks left.
 * hasLockNum is filled on the client from the list size.
 */
class UnlockGoldAnchorBean : Serializable {
    var list: List<Any>? = null
    var times: Int = 0
    var hasLockNum: Int = 0
}
