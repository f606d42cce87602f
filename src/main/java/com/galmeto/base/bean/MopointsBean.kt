package com.galmeto.base.bean

import java.io.Serializable

/** Free draws left for a game. */
class MopointsBean : Serializable {
    var num: Int = 0
}
