package com.galmeto.base.bean

/** A nearby user; a room entry, so it can be entered like any LiveModel. */
class NearbyModel : LiveModel() {
    var distance: String = ""
    var state: String = ""
}
