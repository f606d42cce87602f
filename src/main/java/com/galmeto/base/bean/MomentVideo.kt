/*
 * Keeps one video moment's author, text, counts and follow, star and live flags, and hands its
 * path and cover to the player through PlayAble.
 */
package com.galmeto.base.bean

import android.net.Uri
import java.io.Serializable

/** A short-video moment shown in the video pager. */
class MomentVideo : PlayAble, Serializable {
    var id: String = ""
    var authid: String = ""
    var uid: String = ""
    var avatar: String = ""
    var nickname: String = ""
    var content: String = ""
    var path: String = ""
    var cover: String = ""
    var comment_num: String = "0"
    var gift_num: Int = 0
    var like_num: Int = 0
    var share_num: Int = 0
    var isIs_follow: Boolean = false
    var isIs_star: Boolean = false
    var isOn_live: Boolean = false

    /**
     * Both addresses are parsed again on each read, so a changed path or cover takes effect at
     * once.
     */
    override val playUrl: Uri? get() = Uri.parse(path)
    override val videoCover: Uri? get() = Uri.parse(cover)
}
