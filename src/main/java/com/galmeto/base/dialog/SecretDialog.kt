package com.galmeto.base.dialog

import com.galmeto.base.R
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.dialog.lifecycledialog.gravity.GravityEnum
import kotlinx.android.synthetic.main.dialog_secret.*

/** Asks the password of a private room; confirming hands the typed text to the listener. */
class SecretDialog : BaseDialogFragment() {
    init {
        applyGravityStyle(GravityEnum.Center)
    }

    override fun getViewLayoutId() = R.layout.dialog_secret

    override fun init() {
        tvSecretCancel.setOnClickListener { dismiss() }
        tvSecretConfirm.setOnClickListener {
            mDefaultListener?.onDialogPositiveClick(this, etSecret.text.toString())
            dismiss()
        }
    }
}
