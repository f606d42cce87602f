package com.galmeto.base.bean

import java.io.Serializable

/** A recommended moment; likeNum is a numeric string. */
class RecommendBean : Serializable {
    var id: Int = 0
    var cover: String = ""
    var userAvatar: String = ""
    var userName: String = ""
    var msg: String = ""
    var likeNum: String = "0"
}
