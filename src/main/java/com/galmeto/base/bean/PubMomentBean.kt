package com.galmeto.base.bean

import java.io.Serializable

/** A video moment to publish, sent as JSON to the table API. sex: 1 male, 0 female, 2 unknown. */
class PubMomentBean : Serializable {
    var tag: String = ""
    var title: String = ""
    var msg: String = ""
    var userName: String? = null
    var userAvatar: String? = null
    var userMail: String? = null
    var uesrId: String? = null
    var likeNum: String = "0"
    var contentLevel: Int = 0
    @get:JvmName("getIsAudio")
    @set:JvmName("setIsAudio")
    var isAudio: Int = 0
    var audio_type: Int = 0
    var channel_from: String? = null
    var sex: Int = 2
    var cover: String = ""
    var videoUrl: String = ""
}
