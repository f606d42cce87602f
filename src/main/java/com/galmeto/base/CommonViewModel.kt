package com.galmeto.base

import android.app.Application
import android.os.Bundle
import com.quararen.frame.mvvm.architecture.BaseViewModel

/** The view model shared by simple pages. */
open class CommonViewModel(application: Application, data: Bundle?) : BaseViewModel(application, data)
