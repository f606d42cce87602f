/*
 * Keeps one shared loading dialog: a transparent, undimmed, untitled AlertDialog whose window
 * content is swapped for a loading layout. showLoadingDialog always drops any current dialog first
 * and then builds a new one for the given activity. cancelLoadingDialog dismisses the dialog and
 * clears the field, so the next show starts fresh.
 */
package com.example.module_fangroup.dialog

import android.app.Activity
import android.app.AlertDialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.Window
import com.example.module_fangroup.R

object FanLoadingDialog {
    private var loadingDialog: AlertDialog? = null

    /**
     * Builds and shows a dialog only when none is held. Gravity and layout are applied after the
     * show branch, to the window of the dialog that is now held.
     */
    private fun showLoading(activity: Activity) {
        if (loadingDialog == null) {
            loadingDialog = AlertDialog.Builder(activity).create()
            loadingDialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
            loadingDialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            loadingDialog?.window?.setDimAmount(0f)
            loadingDialog?.setCanceledOnTouchOutside(false)
            if (loadingDialog?.isShowing == false) {
                loadingDialog?.show()
            }
        }
        loadingDialog?.window?.setGravity(Gravity.CENTER)
        loadingDialog?.window?.setContentView(R.layout.dialog_loadingyu)
    }

    fun showLoadingDialog(activity: Activity) {
        // Cancelling first means the held dialog is always rebuilt with this activity, never one
        // from an earlier screen.
        cancelLoadingDialog()
        showLoading(activity)
    }

    fun cancelLoadingDialog() {
        loadingDialog?.dismiss()
        if (loadingDialog != null) {
            loadingDialog = null
        }
    }

}
