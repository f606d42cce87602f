package com.galmeto.base.bean

import java.io.Serializable

/** A red packet sent in a live room; type is the kind chosen in the send dialog. */
class RedpacketModel : Serializable {
    var type: Int = 0
}
