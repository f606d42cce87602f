package com.galmeto.base.widget

import android.app.AlertDialog
import android.content.Context

/** The one "working…" dialog of the app: shown with a text, retitled while the work goes on, closed when it ends. */
class ConnectingDialog private constructor() {
    private var dialog: AlertDialog? = null

    fun showLoadingDialog(context: Context, text: String) {
        cancelLoadingDialog()
        dialog = AlertDialog.Builder(context).setMessage(text).setCancelable(false).show()
    }

    fun setText(text: String) {
        dialog?.setMessage(text)
    }

    fun cancelLoadingDialog() {
        dialog?.takeIf { it.isShowing }?.dismiss()
        dialog = null
    }

    companion object {
        private val instance = ConnectingDialog()

        @JvmStatic
        fun getInstance() = instance
    }
}
