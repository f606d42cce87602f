package com.galmeto.base.bean

import java.io.Serializable

/**
 * Gifts that can be sent outside a live room.
 */
class GiftModel : Serializable {
    var grabs: List<GrabsBean> = ArrayList()

    class GrabsBean : Serializable {
        var id: String = ""
        var grab_name: String? = null
        var img: String? = null
        /** Coins one costs. */
        var grab_price: String = "0"
    }
}
