package com.quararen.logger

import android.util.Log

/** Android log with a default tag; tag(t) gives a logger with another tag. */
object LogUtil {
    private const val TAG = "LogUtil"
    private var config: Any? = null

    @JvmStatic
    fun init(config: Any?) {
        this.config = config
    }

    @JvmStatic
    fun d(msg: String?) {
        Log.d(TAG, msg ?: "null")
    }

    @JvmStatic
    fun d(msg: String?, t: Throwable?) {
        Log.d(TAG, msg ?: "null", t)
    }

    @JvmStatic
    fun e(msg: String?) {
        Log.e(TAG, msg ?: "null")
    }

    @JvmStatic
    fun tag(tag: String) = Tagged(tag)

    class Tagged(private val tag: String) {
        fun d(msg: String?) {
            Log.d(tag, msg ?: "null")
        }

        fun e(msg: String?) {
            Log.e(tag, msg ?: "null")
        }
    }

    /** A message followed by a value. */
    @JvmStatic
    fun d(msg: String?, value: Any?) {
        Log.d(TAG, "$msg $value")
    }
}
