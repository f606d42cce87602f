package com.galmeto.base.videolsit

import android.widget.ProgressBar
import com.hapi.player.video.IVideoPlayer

/** Shows a player's position on a progress bar, in percent of the duration. */
class CtrollerProgresser(private val progressBar: ProgressBar, private val videoPlayer: IVideoPlayer) {

    fun checkProgress() {
        val duration = videoPlayer.duration
        progressBar.progress = if (duration > 0) (videoPlayer.currentPosition * 100 / duration).toInt() else 0
    }
}
