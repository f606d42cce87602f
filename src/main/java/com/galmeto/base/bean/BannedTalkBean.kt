package com.galmeto.base.bean

import java.io.Serializable

/**
 * Mute state of a user; left_time is the remaining mute time in seconds.
 */
class BannedTalkBean : Serializable {
    var id: String? = null
    var is_forbidden: Boolean = false
    var left_time: Long = 0
}
