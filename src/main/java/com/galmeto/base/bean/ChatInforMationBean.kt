package com.galmeto.base.bean

import java.io.Serializable

/**
 * Fan group chat header: online count, whether the user is the anchor (1) and whether the user is
 * muted (1). Callers read these through the accessor functions.
 */
class ChatInforMationBean : Serializable {
    private var online: Int = 0
    private var is_anchor: Int = 0
    private var nowords: Int = 0

    fun getOnline(): Int = online

    fun is_anchor(): Int = is_anchor

    fun getNowords(): Int = nowords
}
