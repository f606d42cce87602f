package com.galmeto.base.adHelper

import android.app.Activity
import android.widget.FrameLayout

/** A Pangle express banner in a container. The ad SDK is a stand-in here (stubs/) that serves no ad, so the container stays empty. */
class BannerHelper(private val activity: Activity, private val container: FrameLayout?) {
    /** Asks for the ad of the slot at width x height dp. */
    fun loadExpressAd(codeId: String, widthDp: Int, heightDp: Int) {
        container?.removeAllViews()
    }

    fun destroy() {
        container?.removeAllViews()
    }
}
