package com.hapi.player

/** Told each play state and window mode change of a player (see LifecycleVideoView for the values). */
interface PlayerStatusListener {
    fun onPlayStateChanged(status: Int)
    fun onPlayModeChanged(model: Int)
}
