package com.quararen.frame.mvvm.architecture

import android.app.Application
import android.os.Bundle
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

/** View model with the page's arguments, loading/toast signals and the repositories. */
open class BaseViewModel(application: Application, val mData: Bundle?) : AndroidViewModel(application) {
    constructor(application: Application) : this(application, null)

    /** The app, for Kotlin callers (AndroidViewModel's getApplication() is generic). */
    @get:JvmName("application")
    val application: Application
        get() = getApplication()

    val showLoadingLiveData = MutableLiveData<Boolean>()
    val showToastLiveData = MutableLiveData<String>()

    fun <T> getRepo(cls: Class<T>): T = ReposityManager.get().getRepo(cls)

    inline fun <reified T> getRepo(): T = getRepo(T::class.java)

    public override fun onCleared() {
        super.onCleared()
    }
}
