package com.galmeto.base.widget

import android.app.AlertDialog
import android.content.Context

/** A prompt with a title, a headline, a text and an OK button (and a cancel button when showCancel). */
class HGAlertDialog(
    context: Context, title: String, headline: String?, content: String, okText: String,
    showCancel: Boolean, cancelOutside: Boolean, callback: Callback
) : AlertDialog(context) {

    init {
        setTitle(title)
        setMessage(if (headline.isNullOrEmpty()) content else "$headline\n$content")
        setButton(BUTTON_POSITIVE, okText) { _, _ -> callback.onOK() }
        if (showCancel) {
            setButton(BUTTON_NEGATIVE, "取消") { _, _ -> callback.onCancel() }
        }
        setCanceledOnTouchOutside(cancelOutside)
    }

    interface Callback {
        fun onOK()
        fun onCancel()
    }
}
