package com.galmeto.base.bean

import java.io.Serializable

/**
 * An anchor of the user's family; isIs_live marks one who is live now.
 */
class FamilyBean : Serializable {
    var avatar: String? = null
    var isIs_live: Boolean = false
}
