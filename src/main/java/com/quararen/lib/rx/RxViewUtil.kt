package com.quararen.lib.rx

import android.view.View
import com.jakewharton.rxbinding2.view.RxView
import java.util.concurrent.TimeUnit

object RxViewUtil {
    /** Runs [click] on a tap, ignoring further taps within a second. */
    @JvmStatic
    fun RegistClick(view: View, click: () -> Unit) {
        RxView.clicks(view).throttleFirst(1, TimeUnit.SECONDS).subscribe { click() }
    }
}
