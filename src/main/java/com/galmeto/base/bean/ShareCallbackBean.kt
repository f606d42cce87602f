package com.galmeto.base.bean

import java.io.Serializable

/** Reply to a reported share; isYaMedals asks to show the medal prompt. */
class ShareCallbackBean : Serializable {
    var isYaMedals: Boolean = false
}
