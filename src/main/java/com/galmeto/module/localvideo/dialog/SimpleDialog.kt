/*
 * Shows a centered, cancelable confirmation dialog: OK runs an optional callback and then closes
 * it, while Cancel only closes it.
 */
package com.galmeto.module.localvideo.dialog

import android.widget.TextView
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.dialog.lifecycledialog.gravity.GravityEnum
import com.galmeto.module.localvideo.R

class SimpleDialog : BaseDialogFragment() {
    /**
     * Stays null until setDeleteCall is called, and in that case OK only dismisses the dialog.
     */
    private var deleteCall: (() -> Unit)? = null
    fun setDeleteCall(deleteCall: () -> Unit) { this.deleteCall = deleteCall }
    override fun getViewLayoutId(): Int {
        return R.layout.dialog_simple
    }
    init{
        applyGravityStyle(GravityEnum.Center)
        applyCancelable(true)
    }
    override fun init() {
        view!!.findViewById<TextView>(R.id.tv_cancel).setOnClickListener{
            dismiss()
        }
        view!!.findViewById<TextView>(R.id.tv_ok).setOnClickListener{
            deleteCall?.invoke()
            dismiss()
        }
    }
}
