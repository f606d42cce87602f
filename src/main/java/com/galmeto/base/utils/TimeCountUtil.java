package com.galmeto.base.utils;

import android.os.CountDownTimer;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

/**
 * A countdown of the given milliseconds that ticks each second (e.g. the wait before an SMS code can be resent); as a
 * lifecycle observer it stops when its page is destroyed. Java, so that Kotlin callers may read isCountDownTimering()
 * both as a call and as a property.
 */
public class TimeCountUtil implements LifecycleObserver {
    public interface TimeCountUtilListener {
        void onTick(long millisUntilFinished);

        void onFinish();
    }

    private final long millisInFuture;
    private TimeCountUtilListener listener;
    private CountDownTimer timer;

    public TimeCountUtil(long millisInFuture) {
        this.millisInFuture = millisInFuture;
    }

    public TimeCountUtil(int millisInFuture) {
        this((long) millisInFuture);
    }

    public void setTimeCountUtilListener(TimeCountUtilListener listener) {
        this.listener = listener;
    }

    public boolean isCountDownTimering() {
        return timer != null;
    }

    public void start() {
        cancel();
        timer = new CountDownTimer(millisInFuture, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (listener != null) listener.onTick(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                timer = null;
                if (listener != null) listener.onFinish();
            }
        }.start();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void cancel() {
        if (timer != null) timer.cancel();
        timer = null;
    }
}
