package com.galmeto.base.bean.common

import java.io.Serializable

/**
 * A list reply of the platform API: {code, message, countNum, npi, is_set_btn, data}. npi is the
 * next page to ask for, -1 when there is none.
 */
class CommonListResult<T> : Serializable {
    var code: Int = 0
    var message: String? = ""
    @JvmField
    var countNum: Int = 0
    var npi: Int = -1
    var is_set_btn: Boolean = false
    var data: ArrayList<T> = ArrayList()
}
