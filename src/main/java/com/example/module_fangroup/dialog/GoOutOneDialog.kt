/*
 * Undimmed bottom dialog asking to confirm leaving the fan group. Confirm dismisses and then
 * reports a positive click carrying "s". Cancel only dismisses.
 */
package com.example.module_fangroup.dialog

import android.widget.TextView
import com.example.module_fangroup.R
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.dialog.lifecycledialog.gravity.GravityEnum

/**
 *退出粉丝团dialog
 */
class GoOutOneDialog : BaseDialogFragment() {
    init {
        applyDimAmount(0f)
        applyGravityStyle(GravityEnum.Bottom)
        applyCancelable(true)
    }

    override fun getViewLayoutId() = R.layout.dialog_gooutone

    override fun init() {
        requireView().findViewById<TextView>(R.id.btn_out_group).setOnClickListener {
            // With no listener set, tapping confirm does nothing and the dialog stays open.
            if (mDefaultListener != null) {
                dismiss()
                mDefaultListener?.onDialogPositiveClick(this, "s")
            }

        }
        requireView().findViewById<TextView>(R.id.btn_cancel).setOnClickListener {
            dismiss()
        }
    }
}
