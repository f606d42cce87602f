/*
 * Queues runnables on the main looper through one shared Handler, at once or after a delay in
 * milliseconds, from any thread.
 */
package com.quararen.ut

import android.os.Handler
import android.os.Looper

/** Runs code on the main thread. */
object MainThreadHelper {
    private val handler = Handler(Looper.getMainLooper())

    @JvmStatic
    fun post(runnable: Runnable) {
        handler.post(runnable)
    }

    @JvmStatic
    fun postDelayed(runnable: Runnable, delayMillis: Long) {
        handler.postDelayed(runnable, delayMillis)
    }
}
