/*
 * Full-height playback settings panel for choosing a playback speed, a play mode and the
 * music-stream volume. Speed and mode follow the same pattern: a clear method resets every option
 * to its unselected look, then a select method highlights one. Speed picks go to the
 * ControllerInterface, mode picks are stored in ConstantCacha.Mode, and init restores both
 * highlights from ConstantCacha. Volume is driven through the sb_sound seek bar, whose listener
 * writes the AudioManager stream volume, and hardware volume keys are routed into that bar.
 */
package com.galmeto.module.localvideo.dialog

import android.content.Context
import android.content.DialogInterface
import android.media.AudioManager
import android.view.KeyEvent
import android.view.View
import android.widget.SeekBar
import android.widget.TextView
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.dialog.lifecycledialog.gravity.GravityEnum
import com.galmeto.base.env.ConstantCacha
import com.galmeto.module.localvideo.R
import com.galmeto.module.localvideo.activity.play.ControllerInterface
import kotlinx.android.synthetic.main.dialog_play_controller.*

class PlayControllerDialog : BaseDialogFragment(), View.OnClickListener, DialogInterface.OnKeyListener {
    // Optional receiver for speed changes; while it is null, a selection only changes styling.
    private var controllerInterface: ControllerInterface? = null
    fun setControllerInterface(controllerInterface: ControllerInterface) { this.controllerInterface = controllerInterface }
    private lateinit var mAudioManager: AudioManager
    // Mirrors the music-stream volume; the seek bar listener keeps it in step and onKey bounds it
    // to 0..maxVolume.
    private var currentVolume = 0
    private var maxVolume = 0

    init {
        applyCancelable(true)
        applyGravityStyle(GravityEnum.HeightFullScreen)
    }

    override fun getViewLayoutId(): Int {
        return R.layout.dialog_play_controller
    }

    override fun init() {
        tv_speed05.setOnClickListener(this)
        tv_speed1.setOnClickListener(this)
        tv_speed15.setOnClickListener(this)
        tv_speed2.setOnClickListener(this)
        ll_play_order.setOnClickListener(this)
        ll_play_random.setOnClickListener(this)
        ll_play_cycle.setOnClickListener(this)
        tv_cancel.setOnClickListener { dismiss() }
        root.setOnClickListener {
            dismiss()
        }
        // Clearing first leaves only the option matching ConstantCacha.Speed highlighted; any
        // value other than exactly 0.5, 1, 1.5 or 2 leaves none selected.
        clearSpeed()
        // Because selectSpeed also calls setSpeed, restoring the highlight here re-sends the
        // stored speed whenever a controllerInterface is already set.
        val speed = ConstantCacha.Speed
        when (speed) {
            0.5f -> selectSpeed(tv_speed05)
            1f -> selectSpeed(tv_speed1)
            1.5f -> selectSpeed(tv_speed15)
            2f -> selectSpeed(tv_speed2)
        }
        //声音初始化
        voiceInit()
        // As with speed, a Mode outside 1 to 3 leaves all three options unselected.
        clearPlayMode()
        // 1: order, 2: random, 3: cycle
        when (ConstantCacha.Mode) {
            1 -> selectPlayMode(R.id.ll_play_order)
            2 -> selectPlayMode(R.id.ll_play_random)
            3 -> selectPlayMode(R.id.ll_play_cycle)
        }

    }

    private fun voiceInit() {
        // Registering the key listener here lets onKey intercept the volume keys while the dialog
        // has focus.
        dialog?.setOnKeyListener(this)
        val mContext = requireActivity()
        mAudioManager = mContext.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        // 最大音量
        maxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
        // The bar's range equals the stream's step count, so a progress value maps directly to a
        // volume index.
        sb_sound.max = maxVolume
        // 当前音量
        currentVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
        sb_sound!!.progress = currentVolume
        sb_sound.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                //设置音量值
                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress,0)
                // Reading the volume back keeps currentVolume and the bar equal to what the system
                // actually applied.
                currentVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
                sb_sound!!.progress = currentVolume
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
            }
        })
    }

    // Each speed branch clears and then selects, which restyles the options and forwards the rate;
    // the mode branches also write ConstantCacha.Mode so the next init restores the choice.
    override fun onClick(p0: View) {
        when (p0.id) {
            R.id.tv_speed05 -> {
                clearSpeed()
                selectSpeed(tv_speed05)
            }
            R.id.tv_speed1 -> {
                clearSpeed()
                selectSpeed(tv_speed1)
            }
            R.id.tv_speed15 -> {
                clearSpeed()
                selectSpeed(tv_speed15)
            }
            R.id.tv_speed2 -> {
                clearSpeed()
                selectSpeed(tv_speed2)
            }
            R.id.ll_play_order -> {
                clearPlayMode()
                selectPlayMode(R.id.ll_play_order)
                ConstantCacha.Mode = 1
            }
            R.id.ll_play_random -> {
                clearPlayMode()
                selectPlayMode(R.id.ll_play_random)
                ConstantCacha.Mode = 2
            }
            R.id.ll_play_cycle -> {
                clearPlayMode()
                selectPlayMode(R.id.ll_play_cycle)
                ConstantCacha.Mode = 3
            }
        }
    }

    private fun clearSpeed() {
        tv_speed05.setBackgroundResource(R.drawable.bg_unselect_ff7662_r4)
        tv_speed1.setBackgroundResource(R.drawable.bg_unselect_ff7662_r4)
        tv_speed15.setBackgroundResource(R.drawable.bg_unselect_ff7662_r4)
        tv_speed2.setBackgroundResource(R.drawable.bg_unselect_ff7662_r4)
        tv_speed05.setTextColor(resources.getColor(R.color.color_8514ff))
        tv_speed1.setTextColor(resources.getColor(R.color.color_8514ff))
        tv_speed15.setTextColor(resources.getColor(R.color.color_8514ff))
        tv_speed2.setTextColor(resources.getColor(R.color.color_8514ff))
    }

    // Maps the view id to a rate: tv_speed05 gives 0.5, tv_speed1 gives 1, tv_speed15 gives 1.5
    // and tv_speed2 gives 2.
    private fun selectSpeed(view: TextView) {
        view.setBackgroundResource(R.drawable.bg_select_ff7662_r4)
        view.setTextColor(resources.getColor(R.color.white))
        if (controllerInterface != null) {
            when (view.id) {
                R.id.tv_speed05 ->

                    controllerInterface?.setSpeed(0.5f)
                R.id.tv_speed1 ->

                    controllerInterface?.setSpeed(1f)
                R.id.tv_speed15 ->

                    controllerInterface?.setSpeed(1.5f)
                R.id.tv_speed2 ->

                    controllerInterface?.setSpeed(2f)
            }
        }
    }

    private fun clearPlayMode() {
        iv_play_order.setBackgroundResource(R.drawable.play_order_unselect)
        iv_play_random.setBackgroundResource(R.drawable.play_random_unselect)
        iv_play_cycle.setBackgroundResource(R.drawable.play_cycle_unselect)
        ll_play_order.setBackgroundResource(R.drawable.bg_unselect_ff7662_r4)
        ll_play_random.setBackgroundResource(R.drawable.bg_unselect_ff7662_r4)
        ll_play_cycle.setBackgroundResource(R.drawable.bg_unselect_ff7662_r4)
        play_order.setTextColor(resources.getColor(R.color.color_8514ff))
        play_random.setTextColor(resources.getColor(R.color.color_8514ff))
        play_cycle.setTextColor(resources.getColor(R.color.color_8514ff))
    }

    // Takes the container id and highlights that mode's icon, label and container; any unknown id
    // does nothing.
    private fun selectPlayMode(res: Int) {
        when (res) {
            R.id.ll_play_order -> {
                iv_play_order.setBackgroundResource(R.drawable.play_order_select)
                play_order.setTextColor(resources.getColor(R.color.white))
                ll_play_order.setBackgroundResource(R.drawable.bg_select_ff7662_r4)
            }
            R.id.ll_play_random -> {
                iv_play_random.setBackgroundResource(R.drawable.play_random_select)
                play_random.setTextColor(resources.getColor(R.color.white))
                ll_play_random.setBackgroundResource(R.drawable.bg_select_ff7662_r4)
            }
            R.id.ll_play_cycle -> {
                iv_play_cycle.setBackgroundResource(R.drawable.play_cycle_select)
                play_cycle.setTextColor(resources.getColor(R.color.white))
                ll_play_cycle.setBackgroundResource(R.drawable.bg_select_ff7662_r4)
            }
        }
    }

    // The volume keys only move the bar, and the bar's listener applies the volume. Returning true
    // consumes those keys so the system does not also handle them; every other key returns false.
    override fun onKey(dialogInterface: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
        when (keyCode) {
            KeyEvent.KEYCODE_VOLUME_DOWN -> {
                // For example, at 0 a press gives -1, which fails the check and is reset to 0
                // without touching the bar.
                currentVolume--
                if (currentVolume >= 0) {
                    sb_sound!!.progress = currentVolume
                } else {
                    currentVolume = 0
                }
                return true
            }
            KeyEvent.KEYCODE_VOLUME_UP -> {
                // For example, with maxVolume 15, a press at 15 gives 16, which is clamped back to
                // 15 and leaves the bar unchanged.
                currentVolume++
                if (currentVolume <= maxVolume) {
                    sb_sound!!.progress = currentVolume
                } else {
                    currentVolume = maxVolume
                }
                return true
            }
            KeyEvent.KEYCODE_VOLUME_MUTE -> {
                // Mute keeps the level and only re-applies currentVolume to the bar.
                sb_sound!!.progress = currentVolume
                return true
            }
            else -> return false
        }
    }


}
