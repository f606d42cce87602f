package com.galmeto.base.dialog

import android.os.Bundle
import com.galmeto.base.R
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.dialog.lifecycledialog.gravity.GravityEnum
import kotlinx.android.synthetic.main.dialog_common3.*

/** A text with a cancel and a confirm button, built from a Build; the choice goes to mDefaultListener. */
class CommonDialog3(private var build: Build) : BaseDialogFragment() {
    // The Build is kept in the arguments, so the dialog can be made again after a rotation.
    constructor() : this(Build("", "", "", true))

    class Build(val cancelText: String, val sureText: String, val content: String, val cancelable: Boolean)

    init {
        applyGravityStyle(GravityEnum.Center)
        applyCancelable(build.cancelable)
        arguments = Bundle().apply {
            putString("cancelText", build.cancelText)
            putString("sureText", build.sureText)
            putString("content", build.content)
            putBoolean("cancelable", build.cancelable)
        }
    }

    override fun getViewLayoutId(): Int = R.layout.dialog_common3

    override fun init() {
        build = requireArguments().run {
            Build(getString("cancelText")!!, getString("sureText")!!, getString("content")!!, getBoolean("cancelable"))
        }
        applyCancelable(build.cancelable)
        tvDialog3Content.text = build.content
        tvDialog3Cancel.text = build.cancelText
        tvDialog3Sure.text = build.sureText
        tvDialog3Cancel.setOnClickListener {
            mDefaultListener?.onDismiss(this, Any()) ?: dismiss()
        }
        tvDialog3Sure.setOnClickListener {
            mDefaultListener?.onDialogPositiveClick(this, Any())
        }
    }
}
