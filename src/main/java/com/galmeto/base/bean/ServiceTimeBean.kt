package com.galmeto.base.bean

import java.io.Serializable

/** Server-time reply: the server's clock in milliseconds. */
class ServiceTimeBean : Serializable {
    var time: Long = 0
}
