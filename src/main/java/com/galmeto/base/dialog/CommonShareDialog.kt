package com.galmeto.base.dialog

import com.galmeto.base.R
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.dialog.lifecycledialog.gravity.GravityEnum
import kotlinx.android.synthetic.main.dialog_common_share.*

/** The share sheet. No share channel is installed on this host, so it only offers to close. */
class CommonShareDialog : BaseDialogFragment() {

    init {
        applyGravityStyle(GravityEnum.Bottom)
    }

    override fun getViewLayoutId() = R.layout.dialog_common_share

    override fun init() {
        tvShareCancel.setOnClickListener { dismiss() }
    }
}
