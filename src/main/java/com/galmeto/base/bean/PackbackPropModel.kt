package com.galmeto.base.bean

import java.io.Serializable

/**
 * One backpack entry: a rucksack gift when rucksackGrab is set, otherwise a plain prop.
 * selectNum is the count the user picked and is never sent by the server.
 */
class PackbackPropModel : Serializable {
    var rucksackGrab: RucksackGrab? = null
    var pid: String = ""
    var prop: String = ""
    var num: String = "0"
    var img: String = ""
    var img_mark: String? = null
    var expired: String? = null
    var desctxt: String? = null
    @JvmField
    var selectNum: Int = 0

    class RucksackGrab : Serializable {
        var grab_id: String? = null
        var cid: String? = null
        var grab_name: String = ""
        var num: String = "0"
        var img: String = ""
        var img_mark: String? = null
        var expired: String? = null
        var comment: String? = null
    }
}
