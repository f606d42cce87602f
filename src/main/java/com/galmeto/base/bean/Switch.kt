package com.galmeto.base.bean

import java.io.Serializable

/** State of one server switch. */
class Switch : Serializable {
    var isSwitchs: Boolean = false
}
