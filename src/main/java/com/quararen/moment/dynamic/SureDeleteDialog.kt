/*
 * Centered, cancelable confirmation dialog for a delete. It reports a confirm through
 * onDialogPositiveClick and a cancel through onDismiss on mDefaultListener, and it closes itself
 * first in both cases.
 */
package com.quararen.moment.dynamic

import android.widget.TextView
import com.quararen.moment.R
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.dialog.lifecycledialog.gravity.GravityEnum

/**
 * 确认删除
 *
 */
class SureDeleteDialog : BaseDialogFragment() {
    init {
        applyCancelable(true)
        applyGravityStyle(GravityEnum.Center)
    }



    override fun getViewLayoutId(): Int {
        return R.layout.dialog_suredelete
    }

    override fun init() {
        applyCancelable(true)
        applyGravityStyle(GravityEnum.Center)
        // The buttons are wired only when the root view exists.
        val rootView = mRootView
        if (rootView != null) {
            val cancelView = rootView.findViewById<TextView>(R.id.tvCancelll)
            val sureView = rootView.findViewById<TextView>(R.id.tvSureee)
            initView(cancelView, sureView)
        }

    }

    private fun initView(
        cancelView: TextView?,
        sureView: TextView?
    ) {
        sureView!!.setOnClickListener {
            dismiss()
            // The listener is called after dismiss, with an empty string as its data.
            mDefaultListener?.onDialogPositiveClick(this, "")
        }
        cancelView!!.setOnClickListener {
            dismiss()
            mDefaultListener?.onDismiss(this, "")
        }
    }

}
