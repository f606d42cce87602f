/*
 * Nests the six GrabValueBean tab lists in Grabs under one reply object whose outer fields hold
 * the viewer's VIP level and membership flag.
 */
package com.galmeto.base.bean

import java.io.Serializable

/** Gift panel contents: the gift lists per tab plus the user's VIP state. */
class NewGiftModel : Serializable {
    /**
     * Starts as an empty Grabs, so a fresh model reads as a panel with no gifts.
     */
    var grabs: Grabs = Grabs()
    var secretImage: String = ""
    var viplevel: Int = 0
    var isMember: Boolean = false
    var newAdorableUrl: String = ""

    class Grabs : Serializable {
        var lucklist: ArrayList<GrabValueBean> = ArrayList()
        var chattinglist: ArrayList<GrabValueBean> = ArrayList()
        var jymemberlist: ArrayList<GrabValueBean> = ArrayList()
        var luxuriouslist: ArrayList<GrabValueBean> = ArrayList()
        var memberlist: ArrayList<GrabValueBean> = ArrayList()
        var pklist: ArrayList<GrabValueBean> = ArrayList()
    }
}
