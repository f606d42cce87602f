package com.galmeto.base.bean

import java.io.Serializable

/** One fan-group privilege; status 1 means unlocked, 0 locked. */
class PrivilegeBean : Serializable {
    var icon: String = ""
    var prerogative: String = ""
    var statusWords: String = ""
    var status: Int = 0
}
