package com.galmeto.base.bean

import java.io.Serializable

/** Group red-envelope settings; platformAssign is the fee in percent. */
class RedEnvelopesAssignConfig : Serializable {
    var platformAssign: Double = 0.0
}
