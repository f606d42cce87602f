/*
 * Checks the public constructors in order of preference, so a view model that declares several
 * gets the page's Bundle when it can.
 */
package com.quararen.frame.mvvm

import android.app.Application
import android.os.Bundle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/** Creates view models through their (Application, Bundle?), (Application) or no-argument constructor. */
open class ViewModelFactory(private val application: Application, private val data: Bundle?) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Only the parameter count and the second parameter's type are checked; the first
        // parameter receives the application.
        modelClass.constructors.firstOrNull { it.parameterTypes.size == 2 && it.parameterTypes[1] == Bundle::class.java }
            ?.let { return modelClass.cast(it.newInstance(application, data))!! }
        modelClass.constructors.firstOrNull { it.parameterTypes.size == 1 && Application::class.java.isAssignableFrom(it.parameterTypes[0]) }
            ?.let { return modelClass.cast(it.newInstance(application))!! }
        // With no matching constructor, reflection needs a public no-argument constructor here.
        return modelClass.newInstance()
    }
}
