package com.galmeto.base.bean

import java.io.Serializable

/** A picked picture or video for a new moment; isAdd marks the trailing "add" tile. */
data class PublishPicBean(
    var picPath: String = "",
    var isVideo: Boolean = false,
    var isAdd: Boolean = false
) : Serializable
