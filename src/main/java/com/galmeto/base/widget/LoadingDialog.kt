package com.galmeto.base.widget

import android.app.Activity
import android.app.ProgressDialog

/** One loading dialog for the whole app: showing a new one closes the last. */
class LoadingDialog private constructor() {
    private var dialog: ProgressDialog? = null

    fun showLoadingDialog(activity: Activity) {
        cancelLoadingDialog()
        dialog = ProgressDialog(activity).apply {
            setCancelable(false)
            show()
        }
    }

    /** Does nothing when no dialog is shown. */
    fun cancelLoadingDialog() {
        dialog?.dismiss()
        dialog = null
    }

    companion object {
        private val instance = LoadingDialog()

        @JvmStatic
        fun getInstance() = instance
    }
}
