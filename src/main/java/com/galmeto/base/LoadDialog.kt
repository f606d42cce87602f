package com.galmeto.base

import android.app.ProgressDialog
import android.content.Context

/** A progress dialog with a message, shown at most once at a time. */
class LoadDialog(context: Context?) : ProgressDialog(context) {

    fun showOnce(message: String) {
        setMessage(message)
        if (!isShowing) show()
    }
}
