package com.galmeto.base.bean

import java.io.Serializable

/**
 * Whether the user has ever recharged.
 */
class IsRechargeModel : Serializable {
    var isRecharge: Boolean = false
}
