package com.galmeto.base.bean

import java.io.Serializable

/**
 * Sign-in state of the sign button: popup_type 1 opens the sign page, 3 ends signing; is_hh_show 1
 * shows a countdown of surplus_time seconds with sign_timeIcon, otherwise sign_icon is shown.
 */
class SignBean : Serializable {
    var popup_type: Int = 0
    var is_hh_show: Int = 0
    var surplus_time: Long = 0
    var sign_timeIcon: String = ""
    var sign_icon: String = ""
}
