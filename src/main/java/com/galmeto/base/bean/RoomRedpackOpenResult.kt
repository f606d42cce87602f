package com.galmeto.base.bean

import java.io.Serializable

/** Result of opening a room red packet; coin "0" means nothing was left. */
class RoomRedpackOpenResult : Serializable {
    var coin: String = "0"
}
