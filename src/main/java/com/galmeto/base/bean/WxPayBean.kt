package com.galmeto.base.bean

import java.io.Serializable

/** WeChat Pay order for the gift bag: the fields a PayReq is filled from. */
class WxPayBean : Serializable {
    var appid: String = ""
    var partnerid: String = ""
    var prepayid: String = ""
    var noncestr: String = ""
    var timestamp: String = ""
    var sign: String = ""
}
