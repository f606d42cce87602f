package com.galmeto.base.bean

import java.io.Serializable

/**
 * One line of the lucky wheel record; init_time is in seconds.
 */
class LuckyRecord : Serializable {
    var content: String = ""
    var init_time: String = "0"
}
