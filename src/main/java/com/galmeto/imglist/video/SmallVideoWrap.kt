package com.galmeto.imglist.video

import com.galmeto.base.bean.EnterVideo
import com.galmeto.base.bean.IsmallVideoPlayAble

/** A small video with its state once opened (enterVideo, null until loaded). */
class SmallVideoWrap(val photoOrVideoBeen: IsmallVideoPlayAble) {
    var enterVideo: EnterVideo? = null
}
