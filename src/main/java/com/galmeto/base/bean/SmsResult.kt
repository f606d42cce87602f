package com.galmeto.base.bean

import java.io.Serializable

/** Reply of an SMS send; smsid goes back with the code to verify it. */
class SmsResult : Serializable {
    var smsid: String = ""
}
