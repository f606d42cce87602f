/*
 * A centered, non-cancelable notice dialog, shown after an upload succeeds, whose sure button only
 * dismisses it.
 */
package com.quararen.moment.dynamic.community

import android.widget.TextView
import com.quararen.moment.R
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.dialog.lifecycledialog.gravity.GravityEnum

class PushDynamicToastDialog : BaseDialogFragment(){

    override fun getViewLayoutId(): Int {
        return R.layout.dialog_push_dynamic_toast
    }

    override fun init() {
        // Unlike the dialog that opens it, this one sets cancelable and gravity inside init.
        applyCancelable(false)
        applyGravityStyle(GravityEnum.Center)
        requireView().findViewById<TextView>(R.id.tvSure).setOnClickListener {
            dismiss()
        }
    }

}
