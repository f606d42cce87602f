package com.galmeto.base.bean

import android.net.Uri
import android.os.Parcelable

/**
 * A video the small-video player can play, share and report.
 */
interface IsmallVideoPlayAble : PlayAble, Parcelable {
    val videoId: String
    override val playUrl: Uri
    override val videoCover: Uri
    val userId: String
    val videoAuthStatus: String
    val userNick: String
    val videoTitte: String
}
