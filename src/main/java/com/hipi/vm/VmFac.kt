package com.hipi.vm

import android.app.Application
import android.os.Bundle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/** Makes a view model with (Application, Bundle?) and, when the owner is a LoadingObserverView, links its loading view. */
open class VmFac(private val application: Application, private val data: Bundle?, private val owner: Any) :
    ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        val vm = modelClass.getConstructor(Application::class.java, Bundle::class.java).newInstance(application, data)
        if (vm is BaseViewModel && owner is LoadingObserverView) vm.showLoadingCall = owner::showLoading
        return vm
    }
}

class ActivityVmFac(application: Application, data: Bundle?, owner: Any) : VmFac(application, data, owner)

class FragmentVmFac(application: Application, data: Bundle?, owner: Any) : VmFac(application, data, owner)
