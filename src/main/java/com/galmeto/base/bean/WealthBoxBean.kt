package com.galmeto.base.bean

import java.io.Serializable

/**
 * The user's wealth safe box: whether it was set up (with its password), the coins in it and the coins the user
 * still holds outside it (which may be put in); cellphone is the user's bound phone.
 */
class WealthBoxBean : Serializable {
    var isHasBox: Boolean = false
    var cellphone: String? = null
    var coin_box: Long = 0
    var coin_remain: Long = 0
}
