package com.galmeto.base.widget

import android.app.AlertDialog
import android.content.Context

/** Tells that a gift needs the VIP level named by lockType; OK leads on to becoming a member. */
class VipChargeDialog(context: Context, lockType: String, cancelOutside: Boolean, callback: Callback) : AlertDialog(context) {

    init {
        setMessage(lockType)
        setButton(BUTTON_POSITIVE, "开通") { _, _ -> callback.onOK() }
        setButton(BUTTON_NEGATIVE, "取消") { _, _ -> callback.onCancel() }
        setCanceledOnTouchOutside(cancelOutside)
    }

    interface Callback {
        fun onOK()
        fun onCancel()
    }
}
