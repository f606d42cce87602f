package com.galmeto.base.helper.soundpool

import android.content.Context
import android.media.AudioAttributes
import android.media.SoundPool

/** Short sound effects loaded from raw resources, played by their resource id once loaded. */
class SoundPoolManager {
    private val soundPool = SoundPool.Builder().setMaxStreams(4)
        .setAudioAttributes(AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_GAME).build()).build()
    /** raw resource id -> sound id */
    private val sounds = HashMap<Int, Int>()

    fun intiResources(context: Context, res: Int) {
        if (!sounds.containsKey(res)) sounds[res] = soundPool.load(context, res, 1)
    }

    fun play(res: Int, leftVolume: Float, rightVolume: Float, priority: Int, loop: Int, rate: Float) {
        sounds[res]?.let { soundPool.play(it, leftVolume, rightVolume, priority, loop, rate) }
    }
}
