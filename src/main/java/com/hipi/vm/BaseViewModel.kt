package com.hipi.vm

import android.app.Application
import android.os.Bundle
import androidx.lifecycle.AndroidViewModel

/** View model with the page's arguments; showLoadingCall shows or hides the owner's loading view (set by the factories). */
open class BaseViewModel(application: Application, val mData: Bundle?) : AndroidViewModel(application) {
    var showLoadingCall: ((Boolean) -> Unit)? = null
}
