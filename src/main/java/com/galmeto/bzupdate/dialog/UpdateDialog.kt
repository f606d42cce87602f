/*
 * Shows download progress in a transparent, centred AlertDialog with a custom layout. show builds
 * and displays the dialog once per instance and finds the progress bar and text views. setProgress
 * writes to those views, so it needs show to have run first. cancelDialog and showDialog dismiss
 * and re-show that same dialog.
 */
package com.galmeto.bzupdate.dialog

import android.app.Activity
import android.app.AlertDialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.Window
import android.view.WindowManager
import android.widget.ProgressBar
import android.widget.TextView
import com.galmeto.bzupdate.R

class UpdateDialog {

    private var dialog: AlertDialog? = null

    var pbProgress: ProgressBar? = null
    var tvProcess: TextView? = null

    var activity: Activity? = null
     fun show(context:Activity) {
            // A second call on the same instance does nothing, even when it is given a different
            // activity.
            if (dialog == null) {
                activity = context
                dialog = AlertDialog.Builder(context).create()
                dialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)//设置样式
                dialog!!.setCanceledOnTouchOutside(false)//点击外面不取消
                dialog!!.setCancelable(false)
                // The dialog is not shown while the activity is finishing, but the window setup
                // below still runs.
                if (!context.isFinishing) {
                    dialog!!.show()
                }
                val window = dialog!!.window
                val attributes = window!!.attributes
                window.attributes = attributes
                //设置对话框背景为透明
                window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                window.setGravity(Gravity.CENTER)//设置窗口显示的位置,此处为中央
                // The content is set after show because an AlertDialog installs its own content
                // when it is first shown.
                window.setContentView(R.layout.update_dialog)  //你设定的那个布局文件
                window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
                tvProcess = window.findViewById(R.id.tvProcess)
                pbProgress = window.findViewById(R.id.pbProgress)
            }
        }

    /**
     * For example, a progress of 45 sets the bar to 45 and the text to "45%". Both views are null
     * until show has run.
     */
    fun setProgress(progress:Int) {
        pbProgress!!.progress = progress
        tvProcess!!.text = progress.toString() + "%"
    }

    /**
     * 关闭下载对话框
     */
    fun cancelDialog() {
        // Any exception from dismiss is caught and printed, so callers never see it.
        try {
            if (dialog != null) {
                dialog!!.dismiss()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 重新显示下载dialog
     */
    fun showDialog() {
        // Before the first show there is no dialog to redisplay, so this does nothing.
        if (dialog != null) {
            if (!dialog!!.isShowing) {
                dialog!!.show()
            }
        }
    }
}
