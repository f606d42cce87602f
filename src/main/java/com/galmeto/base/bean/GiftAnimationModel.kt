package com.galmeto.base.bean

import java.io.Serializable

/**
 * A gift to animate: what was sent, by whom to whom, and the send result in data.
 */
class GiftAnimationModel : Serializable {
    var id: String = ""
    var name: String? = null
    var img: String? = null
    var giftCount: Int = 0
    var giftAmount: Int = 0
    var is_luck: Boolean = false
    var multi_click: Boolean = false
    var coinType: String = ""
    var isUp: String = ""
    var category: String = ""
    var cid: String = ""
    var grab_shell_price: String = ""
    var uid: String? = null
    var userName: String? = null
    var userIconUrl: String? = null
    var vipLevel: String? = null
    var level: String = ""
    var otherUid: String = ""
    var otherName: String = ""
    @JvmField
    var data: DataBean? = null

    class DataBean : Serializable {
        var medals: String? = null
        var announce: String? = null
        var mutil: String? = null
        var remainCoins: String? = null
        var showMsg: String? = null
        var dailyShell: String? = null
        var chargeAssign: String? = null
        var day: String? = null
        /** Heat the gift added to a moment, a numeric string. */
        var addHeat: String = "0"
    }
}
