package com.galmeto.base.bean

import java.io.Serializable

/**
 * Reply of the chat_ser service: a code, a message and the typed data.
 */
class CommonBean<T> : Serializable {
    var code: Int = 0
    var msg: String? = null
    var data: T? = null
}
