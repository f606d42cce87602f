package com.galmeto.base.bean

import com.galmeto.base.service.recharge.RechargeType
import java.io.Serializable

/**
 * What a web page is opened with: its url and title, the anchor it concerns (auid), the recharge
 * kind when it is a recharge page, the statistics id (burType) and how the page is shown.
 * Java callers assign the first fields directly (rechargeType, being lateinit, is a public field too).
 */
class WebTransportModel : Serializable {
    @JvmField
    var url: String? = ""
    @JvmField
    var title: String? = ""
    @JvmField
    var auid: String? = ""
    @JvmField
    var isRecharge: Boolean = false
    lateinit var rechargeType: RechargeType
    @JvmField
    var burType: Int = 0
    var diamond: String = ""
    var isTrans: Boolean = false
    var isTransBar: Boolean = false
    var isNeedState: Boolean = true
}
