package com.galmeto.base.utils

import android.os.CountDownTimer
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

/**
 * A countdown of the given milliseconds that ticks each second (e.g. the wait before an SMS code can be resent); as a
 * lifecycle observer it stops when its page is destroyed.
 */
class TimeCountUtil(private val millisInFuture: Long) : LifecycleObserver {
    constructor(millisInFuture: Int) : this(millisInFuture.toLong())

    interface TimeCountUtilListener {
        fun onTick(millisUntilFinished: Long)
        fun onFinish()
    }

    private var listener: TimeCountUtilListener? = null
    private var timer: CountDownTimer? = null

    fun setTimeCountUtilListener(listener: TimeCountUtilListener) {
        this.listener = listener
    }

    fun isCountDownTimering() = timer != null

    fun start() {
        cancel()
        timer = object : CountDownTimer(millisInFuture, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                listener?.onTick(millisUntilFinished)
            }

            override fun onFinish() {
                timer = null
                listener?.onFinish()
            }
        }.start()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun cancel() {
        timer?.cancel()
        timer = null
    }
}
