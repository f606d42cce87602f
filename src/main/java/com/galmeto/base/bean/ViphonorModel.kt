package com.galmeto.base.bean

import java.io.Serializable

/** VIP honour reply: the noble level ("0" none) and whether the user is a member (VIP). */
class ViphonorModel : Serializable {
    var level: String = "0"
    var isMember: Boolean = false
}
