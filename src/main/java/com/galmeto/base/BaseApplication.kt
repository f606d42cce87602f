/*
 * An Application base that copies subclass-supplied identifiers into companion fields at startup
 * and offers a process-wide exit helper.
 */
package com.galmeto.base

import android.app.Application
import android.content.Context
import android.util.Log
import com.quararen.ut.AppCache
import com.quararen.ut.constans.Constants
import com.quararen.ut.helper.ActivityManager

abstract class BaseApplication : Application() {

    companion object{
        var watchTime = 0
        var appId = 194
        var chanic ="ASO000"
        /**
         * Finishes every tracked activity. Only when complete is true does it also clear the
         * cached context and end the process.
         */
        fun exitAPP( complete: Boolean) {
            ActivityManager.get().finishAllActivity()
            if (complete) {
                AppCache.setContext(null)
                System.exit(0)
            }
        }
    }
    override fun onCreate() {
        // These fields are set before super.onCreate, so startup code that reads them sees the
        // subclass values.
        appId = getAppId()
        chanic = getChanic()
        Constants.DEBUG = false
        AppCache.setContext(this)
        super.onCreate()
        Log.d("BaseApplication", "BaseApplication onCreate")
    }

    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
    }

    abstract fun getAppId(): Int
    abstract fun getChanic(): String
}
