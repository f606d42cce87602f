package com.galmeto.base.msg.system

import android.app.Activity
import android.app.Dialog
import android.view.Gravity
import android.widget.TextView

/** Tells the user of a reward: the text over a dimmed screen, closed by a tap (or cancel when cancelable). */
class MoneyAnimationDialog(activity: Activity, cancelable: Boolean, text: String?) : Dialog(activity) {
    init {
        setCancelable(cancelable)
        setContentView(TextView(activity).apply {
            this.text = text
            gravity = Gravity.CENTER
            textSize = 18f
            setTextColor(0xFFFFD54F.toInt())
            setPadding(48, 48, 48, 48)
            setOnClickListener { dismiss() }
        })
    }
}
