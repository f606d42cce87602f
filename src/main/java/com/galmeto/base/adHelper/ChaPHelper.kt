package com.galmeto.base.adHelper

import android.app.Activity

/** A Pangle interstitial ad. The ad SDK is a stand-in here (stubs/) that serves no ad, so nothing shows. */
class ChaPHelper(private val activity: Activity) {
    fun loadExpressAd(codeId: String) {}

    fun destroy() {}
}
