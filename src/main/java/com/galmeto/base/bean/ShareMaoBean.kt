package com.galmeto.base.bean

import java.io.Serializable

/** Text and picture of the Maotai share page. */
class ShareMaoBean : Serializable {
    var title: String = ""
    var content: String = ""
    var cover: String = ""
}
