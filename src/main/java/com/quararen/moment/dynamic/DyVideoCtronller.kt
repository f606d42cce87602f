/*
 * Overlays a video player with a remaining-time label, and a tap either toggles full screen or
 * starts muted list autoplay. attach keeps the player, and onPlayStateChanged starts a one-second
 * timer in state 5 and stops it in states -1, 4, 9 and 10. Each tick posts updateProgress to the
 * UI thread, which shows duration minus position. Before playback, convert shows the moment's own
 * video_time. detach stops the timer and drops the player, and mode changes set volume 0 in normal
 * mode and 1 otherwise.
 */
package com.quararen.moment.dynamic

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import com.hapi.player.utils.PalyerUtil
import com.hapi.player.video.IVideoPlayer
import com.hapi.player.video.contronller.IController
import com.hapi.player.video.list.HappyListVideoPlayer
import com.quararen.moment.R
import com.galmeto.base.bean.MomentModel

import java.util.Timer
import java.util.TimerTask

class DyVideoCtronller @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), IController {

    var mPlayer: IVideoPlayer? = null
    private var tvTime: TextView? = null
    private var mUpdateProgressTimer: Timer? = null

    private var mUpdateProgressTimerTask: TimerTask? = null


    init {
        // Inflated with attachToRoot false, so the call returns the layout root itself, which is
        // then added by hand and used as the click target.
        LayoutInflater.from(context).inflate(R.layout.layout_dyvideo_controller, this, false)
            .also { itView ->
                addView(itView)
                tvTime = itView.findViewById(R.id.tvVideoTime)
                itView.setOnClickListener {
                    val player = mPlayer
                    // A tap on a playing player toggles full screen; when it is not playing, only
                    // a HappyListVideoPlayer is started, and it is muted right after.
                    if (player != null && player.isPlaying()) {

                        if (player.isFullScreen()) {
                            player.exitFullScreen()
                        } else {

                            player.enterFullScreen()
                        }
                    } else if (player is HappyListVideoPlayer) {
                        player.attchAutoPlay()
                        mPlayer?.setVolume(0f)
                    }
                }

            }


    }

    override fun attach(player: IVideoPlayer) {
        super.attach(player)
        mPlayer = player
    }

    fun convert(model: MomentModel) {
        // video_time is scaled by 1000 before formatting, so a value of 15 is passed as 15000.
        tvTime?.text = PalyerUtil.formatTime(model.video_time * 1000L)
    }

    override fun reset() {

    }

    override fun getView(): View {
        return this
    }

    override fun detach() {
        // After this, any updateProgress already posted finds mPlayer null and leaves the label
        // alone.
        cancelUpdateProgressTimer()
        mPlayer = null
    }

    override fun onPlayStateChanged(status: Int) {
        Log.e("TAG", "onPlayStateChanged" + status)
        // Only state 5 starts the timer; the other listed states stop it, and any unlisted state
        // leaves it running or stopped as it was.
        when (status) {
            -1 -> {
                cancelUpdateProgressTimer()
            }
            4 -> {
                cancelUpdateProgressTimer()
            }
            5 -> {
                startUpdateProgressTimer()
            }
            9 -> {
                cancelUpdateProgressTimer()
            }
            10 -> {
                cancelUpdateProgressTimer()
            }
        }
    }

    override fun onPlayModeChanged(model: Int) {
        // When mPlayer is null the comparison is false, so the else branch runs, but its safe call
        // then does nothing.
        if (mPlayer?.isNormal() == true) {
            mPlayer?.setVolume(0f)
        } else {
            mPlayer?.setVolume(1f)
        }
    }

    /**
     * 开始更新进度的计时器。
     */
    protected fun startUpdateProgressTimer() {
        // Cancelling first means repeated starts never stack two timers, and because cancel nulls
        // both fields, a fresh Timer and TimerTask are always built below.
        cancelUpdateProgressTimer()
        if (mUpdateProgressTimer == null) {
            mUpdateProgressTimer = Timer()
        }
        if (mUpdateProgressTimerTask == null) {
            mUpdateProgressTimerTask = object : TimerTask() {
                override fun run() {
                    // run executes on the Timer's background thread, so post moves the label
                    // update onto the view's UI thread.
                    post { updateProgress() }
                }
            }
        }
        // Delay 0 and period 1000 ms: the label updates at once, then about every second.
        mUpdateProgressTimer?.schedule(mUpdateProgressTimerTask, 0, 1000)
    }

    /**
     * 取消更新进度的计时器。
     */
    protected fun cancelUpdateProgressTimer() {
        // Both are cancelled and nulled, since a cancelled Timer or TimerTask cannot be scheduled
        // again.
        if (mUpdateProgressTimer != null) {
            mUpdateProgressTimer?.cancel()
            mUpdateProgressTimer = null
        }
        if (mUpdateProgressTimerTask != null) {
            mUpdateProgressTimerTask?.cancel()
            mUpdateProgressTimerTask = null
        }
    }

    /**
     * 更新进度，展示剩余播放时长。
     */
    protected fun updateProgress() {
        val player = mPlayer
        if (player != null) {
            val position = player.getCurrentPosition()
            val duration = player.getDuration()
            player.getBufferPercentage()
            // Shows remaining time, e.g. duration 30000 and position 12000 give 18000.
            tvTime?.text = PalyerUtil.formatTime(duration-position)

        }
    }
}
