package com.galmeto.base.bean

import java.io.Serializable

/** A row of the suggest_data table: what was posted, from which app version and device, and its pictures. */
data class SuggestBean(
    var content: String = "",
    var title: String = "",
    var version: String? = "",
    var device: String = "",
    var pictures: String = ""
) : Serializable
