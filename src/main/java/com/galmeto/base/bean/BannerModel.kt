package com.galmeto.base.bean

import java.io.Serializable

/**
 * One banner. A non-empty img URL wins over the local imgRes; onclick "1" makes it open href.
 */
class BannerModel : Serializable {
    var id: String? = null
    var img: String = ""
    var imgRes: Int = 0
    var title: String = ""
    var href: String = ""
    var onclick: String? = null
}
