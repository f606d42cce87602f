package com.galmeto.base.bean.common

import java.io.Serializable

/**
 * A reply of the platform API: {code, message, data}; code CODE_OK is success. Callers read data
 * as non-null, so a reply without data fails where it is read, as a Java field would.
 */
class CommonParseModel<T> : Serializable {
    var code: Int = 0
    var message: String? = ""
    @Suppress("UNCHECKED_CAST")
    var data: T = null as T
}
