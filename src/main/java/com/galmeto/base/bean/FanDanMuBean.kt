package com.galmeto.base.bean

import java.io.Serializable

/**
 * A fan entering the room, shown as a sliding notice; type 1 and 2 pick the background.
 */
class FanDanMuBean : Serializable {
    var useername: String? = null
    var type: Int = 0
}
