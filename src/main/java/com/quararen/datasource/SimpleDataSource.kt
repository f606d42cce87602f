package com.quararen.datasource

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * One remote request: the lambda runs when the returned stream is subscribed, on an IO thread, and the result is
 * delivered on the main thread.
 */
class SimpleDataSource<T>(
    private val dataSourceRemote: (() -> Observable<T>)? = null,
    private val call: (() -> Observable<T>)? = null
) {
    fun startFetchData(): Observable<T> = Observable.defer { (dataSourceRemote ?: call)!!.invoke() }
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
}
