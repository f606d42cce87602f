package com.galmeto.base.bean

import java.io.Serializable

/** Result of using a safety prop on a gift; safty_expire_time is in seconds. */
class UsePropResult : Serializable {
    var safty_expire_time: String = "0"
}
