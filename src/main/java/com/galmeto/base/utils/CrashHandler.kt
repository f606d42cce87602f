/*
 * One eagerly created instance takes over as the default uncaught-exception handler, keeping the
 * previous handler so it can pass each crash on after logging it.
 */
package com.galmeto.base.utils

import android.app.Application
import com.quararen.logger.LogUtil

/** Logs an uncaught exception before the default handler ends the process. */
class CrashHandler private constructor() : Thread.UncaughtExceptionHandler {
    private var defaultHandler: Thread.UncaughtExceptionHandler? = null

    companion object {
        private val instance = CrashHandler()

        @JvmStatic
        fun getInstance() = instance
    }

    fun init(application: Application) {
        // The identity check stops a second init from saving this handler as its own predecessor,
        // which would make uncaughtException call itself until the stack overflows.
        if (Thread.getDefaultUncaughtExceptionHandler() !== this) {
            defaultHandler = Thread.getDefaultUncaughtExceptionHandler()
            Thread.setDefaultUncaughtExceptionHandler(this)
        }
    }

    override fun uncaughtException(t: Thread, e: Throwable) {
        LogUtil.e("crash in ${t.name}: ${android.util.Log.getStackTraceString(e)}")
        defaultHandler?.uncaughtException(t, e)
    }
}
