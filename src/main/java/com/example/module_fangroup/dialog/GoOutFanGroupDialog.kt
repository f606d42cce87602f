/*
 * Bottom confirmation dialog for leaving the fan group, with window animations turned off. Confirm
 * reports a positive click and cancel reports onDismiss, both to mDefaultListener. Neither button
 * dismisses the dialog itself, so closing is left to the listener or to a cancel gesture.
 */
package com.example.module_fangroup.dialog

import android.widget.TextView
import com.example.module_fangroup.R
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.dialog.lifecycledialog.gravity.GravityEnum

class GoOutFanGroupDialog : BaseDialogFragment() {
    override fun getViewLayoutId() = R.layout.dialog_goout

    override fun init() {
        applyCancelable(true)
        applyGravityStyle(GravityEnum.Bottom)
        dialog!!.window?.setWindowAnimations(R.style.NoAnimationDialog)

        requireView().findViewById<TextView>(R.id.tv_sure).setOnClickListener {
            mDefaultListener?.onDialogPositiveClick(this, "")
        }
        // Calls the listener's onDismiss rather than dismiss(), so the dialog stays open unless
        // the listener closes it.
        requireView().findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            mDefaultListener?.onDismiss(this, "")

        }

    }
}
