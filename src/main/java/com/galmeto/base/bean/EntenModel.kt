package com.galmeto.base.bean

import java.io.Serializable

/**
 * Reply to entering a live room; for a secret room steamurl replaces the room's pull URL.
 */
class EntenModel : Serializable {
    var steamurl: String? = null
}
