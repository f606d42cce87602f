package com.hapi.player.video.contronller

import android.view.View
import com.hapi.player.PlayerStatusListener
import com.hapi.player.video.IVideoPlayer

/** A view layered over a player that follows its play state. */
interface IController : PlayerStatusListener {
    fun attach(player: IVideoPlayer) {}
    fun detach()
    fun reset()
    fun getView(): View
    override fun onPlayStateChanged(status: Int)
    override fun onPlayModeChanged(model: Int)
}
