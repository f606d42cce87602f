/*
 * A non-cancelable centred dialog fragment with close, reload and install buttons, each of which
 * forwards its click to an optional CallBack. newInstance stores the enforcement flag in the
 * arguments, and init reads it back to hide the close button when the flag is set. Clicks do
 * nothing when no callback is assigned, except that close still dismisses.
 */
package com.galmeto.bzupdate.dialog

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.dialog.lifecycledialog.gravity.GravityEnum
import com.galmeto.bzupdate.R

class UpdataProgressDialog : BaseDialogFragment() {

    /**
     * This stays false when the dialog is built without newInstance, because init only reads it
     * when arguments exist.
     */
    private var enforcement = false

    var callback: CallBack? = null

    init {
        applyCancelable(false)
        applyGravityStyle(GravityEnum.Center)
    }

    companion object {
        fun newInstance(enforcement: Boolean): UpdataProgressDialog {
            val dialog = UpdataProgressDialog()
            val bundle = Bundle()

            // The key must match the one read back in init.
            bundle.putBoolean("enforcement", enforcement)

            dialog.arguments = bundle
            return dialog
        }
    }

    override fun getViewLayoutId(): Int {
        return R.layout.dialog_updata_progress
    }

    override fun init() {

        arguments?.let {
            enforcement = it.getBoolean("enforcement")
            // With enforcement on, the close button is gone, so the dialog cannot be closed
            // through it.
            view!!.findViewById<ImageView>(R.id.ivClose).visibility = if (enforcement) View.GONE else View.VISIBLE
        }
        view!!.findViewById<ImageView>(R.id.ivClose).setOnClickListener {
            // onClose runs before dismiss, while the dialog is still attached.
            callback?.onClose()
            dismiss()
        }
        view!!.findViewById<Button>(R.id.btnReload).setOnClickListener {
            callback?.run {
                // Reload disables itself before the callback runs, and nothing in this class
                // enables it again.
                view!!.findViewById<Button>(R.id.btnReload).isEnabled = false
                onClickReload()
            }
        }
        view!!.findViewById<Button>(R.id.btnInstall).setOnClickListener {
            callback?.run {
                onClickInstall()
            }
        }
    }

    interface CallBack {
        /**
         * 点击关闭
         */
        fun onClose()

        /**
         * 点击重新加载
         */
        fun onClickReload()

        /**
         * 点击安装
         */
        fun onClickInstall()
    }
}
