package com.hapi.player.video.list

import android.content.Context
import com.hapi.player.engine.EngineType
import com.hapi.player.video.IVideoPlayer

/** Holds the list players' engine settings and the one list player now playing. */
object ListEngineManager {
    private var currentPlayer: IVideoPlayer? = null

    @JvmStatic
    fun init(context: Context, type: EngineType, loop: Boolean, cache: Boolean, mute: Boolean) {
    }

    @JvmStatic
    fun getCurrentVideoPlayer(): IVideoPlayer? = currentPlayer

    @JvmStatic
    fun setCurrentVideoPlayer(player: IVideoPlayer?) {
        currentPlayer = player
    }

    /** Stops the current player and lets go of it, e.g. before the list's rows are replaced. */
    @JvmStatic
    fun dettach() {
        currentPlayer?.stop()
        currentPlayer = null
    }
}
