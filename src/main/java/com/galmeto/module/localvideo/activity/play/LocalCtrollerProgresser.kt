/*
 * Keeps a SeekBar and a time label in step with a video player while it plays, and lets the user
 * drag the bar to seek. checkProgress starts one main-thread coroutine that polls the player about
 * every 16 ms until playback stops or videoPlayer becomes null. The loop ends on pause, so the
 * caller must set videoPlayer first and call again after each resume.
 */
package com.galmeto.module.localvideo.activity.play

import android.widget.SeekBar
import android.widget.TextView
import com.hapi.player.video.IVideoPlayer
import com.galmeto.module.localvideo.Utils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class LocalCtrollerProgresser (
    var sb_progress:SeekBar,
    var playtiem:TextView,
    var videoPlayer: IVideoPlayer? = null){
    private var isDocheckProgress = false
    fun checkProgress(){
        // The flag is raised before the loop is launched and cleared when it ends, so a call while a loop is
        // running returns at once.
        if (isDocheckProgress){
            return
        }
        isDocheckProgress = true
        GlobalScope.launch(Dispatchers.Main){
            // The bar uses the player's own position units, so a dragged progress value goes to
            // seekTo unchanged.
            sb_progress.max = videoPlayer!!.duration.toInt()
            var duration = videoPlayer!!.duration
            var currentPosition:Long = 0
            // Shared with the listener below, so the loop stops writing the bar while the user's
            // finger is on it and a drag is not overwritten.
            var isTracking = false
            while (videoPlayer!=null&&videoPlayer!!.isPlaying){
                currentPosition = videoPlayer!!.currentPosition
                playtiem.text = Utils.initTime(currentPosition)
                isDocheckProgress = true
                sb_progress.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {

                    }

                    //滑动中
                    override fun onStartTrackingTouch(seekBar: SeekBar?) {
                        isTracking = true
                    }

                    //滑动结束
                    override fun onStopTrackingTouch(seekBar: SeekBar) {
                        isTracking = false
                        currentPosition = seekBar.progress.toLong()
                        videoPlayer!!.let {
                            videoPlayer!!.seekTo(seekBar.progress.toLong())
                        }
                    }
                })
                if (!isTracking){
                    sb_progress.progress = videoPlayer!!.currentPosition.toInt()
                }
                delay(16)
            }
            isDocheckProgress = false
        }
    }
}
