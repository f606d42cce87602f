package com.hapi.player.video.contronller

import android.view.View
import com.hapi.player.video.IVideoPlayer

/** A view layered over a player that follows its play state. */
interface IController {
    fun attach(player: IVideoPlayer) {}
    fun detach()
    fun reset()
    fun getView(): View
    fun onPlayStateChanged(status: Int)
    fun onPlayModeChanged(model: Int)
}
