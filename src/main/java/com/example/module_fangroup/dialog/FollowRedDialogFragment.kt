/*
 * Centered dialog offering to open a follow red packet again. Close only dismisses. Open dismisses
 * and then reports a positive click with an empty string to mDefaultListener.
 */
package com.example.module_fangroup.dialog

import android.widget.ImageView
import com.example.module_fangroup.R
import com.galmeto.base.bean.RedpacketModel
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.dialog.lifecycledialog.gravity.GravityEnum

class FollowRedDialogFragment(var item: RedpacketModel) : BaseDialogFragment() {
    // Needed to make the dialog again after a rotation; item is not shown.
    constructor() : this(RedpacketModel())

    /**
     * Placed in an init block so the centered gravity applies whichever constructor is used.
     */
    init {
        applyGravityStyle(GravityEnum.Center)
    }

    override fun getViewLayoutId() = R.layout.dialog_follow_red_again

    override fun init() {
        requireView().findViewById<ImageView>(R.id.close).setOnClickListener {
            dismiss()
        }

        requireView().findViewById<ImageView>(R.id.imgOpen).setOnClickListener {
            dismiss()
            // Runs after dismiss(), so the listener is called while the dialog is already closing.
            mDefaultListener?.onDialogPositiveClick(this, "")
        }
    }

}
