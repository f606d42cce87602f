package com.galmeto.base.helper.soundpool

import android.content.Context

/** The app's sound effects: loaded once (lazyInitRes), then played by their raw resource id. */
object MediaManager {
    private val pool by lazy { SoundPoolManager() }

    fun lazyInitRes(context: Context, res: Int) {
        pool.intiResources(context, res)
    }

    fun playSound(res: Int) {
        pool.play(res, 1f, 1f, 1, 0, 1f)
    }
}
