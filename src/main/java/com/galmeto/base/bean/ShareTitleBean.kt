package com.galmeto.base.bean

import java.io.Serializable

/** Title, text and link of a shared page; an empty shareUrl keeps the app's own link. */
class ShareTitleBean : Serializable {
    var title: String = ""
    var desc: String = ""
    var shareUrl: String = ""
}
