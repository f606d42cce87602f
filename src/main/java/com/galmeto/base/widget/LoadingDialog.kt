/*
 * Keeps one shared progress dialog for the app: each show replaces any dialog still open, and
 * cancelLoadingDialog dismisses it and forgets it.
 */
package com.galmeto.base.widget

import android.app.Activity
import android.app.ProgressDialog
import android.content.Context

class LoadingDialog private constructor() {
    private var loadingDialog: ProgressDialog? = null

    companion object {
        private val instance = LoadingDialog()

        @JvmStatic
        fun getInstance() = instance
    }

    fun showLoadingDialog(activity: Activity?) = showSysLoadingDialog(activity, "")

    /** Drops any existing dialog first, so the new one is always built for the given context. */
    fun showSysLoadingDialog(context: Context?, text: String) {
        cancelLoadingDialog()
        // A null context still closes the old dialog, because the cancel above runs before this
        // check.
        context ?: return
        loadingDialog = ProgressDialog(context).apply {
            setMessage(text)
            setCanceledOnTouchOutside(false)
            show()
        }
    }

    fun cancelLoadingDialog() {
        loadingDialog?.dismiss()
        // Forgetting the dialog makes a second cancel do nothing.
        loadingDialog = null
    }
}
