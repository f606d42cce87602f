package com.galmeto.base.bean

import android.net.Uri

/** Something the list video player can play: its video and cover addresses. */
interface PlayAble {
    val playUrl: Uri?
    val videoCover: Uri?
}
