package com.hipi.vm

/** A page that shows a loading view while its view model works. */
interface LoadingObserverView {
    fun showLoading(toShow: Boolean)
}
