package com.galmeto.base

import java.io.Serializable

/**
 * A saved movie website. deleteStatus is the local delete mode of its tile; an all-default entry
 * is the trailing "add" tile.
 */
data class MovieWebSiteBean(
    var id: String = "",
    var name: String = "",
    var url: String = "",
    var icon: String = "",
    var deleteStatus: Boolean = false
) : Serializable {
    val isDeleteStatus: Boolean
        get() = deleteStatus
}
