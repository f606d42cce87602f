package com.galmeto.base.dialog

import com.galmeto.base.R
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.dialog.lifecycledialog.gravity.GravityEnum
import kotlinx.android.synthetic.main.dialog_secret.*

/** Asks for a password room's password and reports it (a String) to its listener as the positive choice. */
class SecretDialog : BaseDialogFragment() {
    init {
        applyGravityStyle(GravityEnum.Center)
    }

    override fun getViewLayoutId() = R.layout.dialog_secret

    override fun init() {
        tvSecretConfirm.setOnClickListener {
            val secret = etSecret.text.toString().trim()
            if (secret.isEmpty()) return@setOnClickListener
            mDefaultListener?.onDialogPositiveClick(this, secret)
            dismiss()
        }
        tvSecretCancel.setOnClickListener { dismiss() }
    }
}
