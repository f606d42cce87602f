package com.galmeto.base.adHelper

import android.app.Activity
import com.bytedance.sdk.openadsdk.TTNativeExpressAd

/** Pangle feed ads to place between list rows. The ad SDK is a stand-in here (stubs/) that serves no ad, so every load fails. */
class DrawListHelper(private val activity: Activity, private val express: Boolean) {
    interface Callback {
        fun onSucc(ads: MutableList<TTNativeExpressAd>?)
        fun onFail()
    }

    fun loadListAd(codeId: String, callback: Callback) = callback.onFail()
}
