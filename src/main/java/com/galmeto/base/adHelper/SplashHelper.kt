package com.galmeto.base.adHelper

import android.app.Activity
import android.widget.FrameLayout

/**
 * Pangle splash ad in a container; the callback runs when the ad is over or none can be shown. The ad SDK is a
 * stand-in here (stubs/) that serves no ad, so the callback runs at once.
 */
class SplashHelper(private val activity: Activity) {
    private var callback: (() -> Unit)? = null

    fun setCallback(callback: () -> Unit) {
        this.callback = callback
    }

    fun loadSplashAd(container: FrameLayout?) {
        container?.removeAllViews()
        callback?.invoke()
    }
}
