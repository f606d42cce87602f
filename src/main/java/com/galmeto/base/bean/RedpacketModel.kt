package com.galmeto.base.bean

import java.io.Serializable

/** A red packet sent in a live room: its id, and type the kind chosen in the send dialog (2 for followers only). */
class RedpacketModel : Serializable {
    var id: String = ""
    var type: Int = 0
}
