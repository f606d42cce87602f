package com.quararen.lib.rx

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit

object RxTimer {
    /** The seconds left, from [seconds] down to 0, one a second, on the main thread. */
    @JvmStatic
    fun countDown(seconds: Long): Observable<Long> =
        Observable.interval(0, 1, TimeUnit.SECONDS)
            .take(seconds + 1)
            .map { seconds - it }
            .observeOn(AndroidSchedulers.mainThread())
}
