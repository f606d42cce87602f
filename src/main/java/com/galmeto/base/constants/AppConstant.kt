package com.galmeto.base.constants

/** Constants shared by the gift panel and the games. */
object AppConstant {
    /** Where a recharge is started: in a live room or outside one (moments, chat). */
    object LiveRoomType {
        val outLiveRoom = 0
        val inLiveRoom = 1
    }
}
