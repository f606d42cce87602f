package com.galmeto.base.bean

import java.io.Serializable

/**
 * The user's location for a new moment; an empty address shows the default text.
 */
class AddressBean : Serializable {
    var address: String? = null
}
