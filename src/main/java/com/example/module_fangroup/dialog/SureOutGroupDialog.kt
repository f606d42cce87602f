/*
 * Centered dialog that shows a message passed in through the constructor, with confirm and cancel
 * buttons that only forward to mDefaultListener. The message is stored in the arguments and read
 * back in init, which also chooses the buttons. When the text is exactly the join-first message,
 * cancel is hidden and confirm uses color_fff3455b. Any other text shows both buttons, with
 * confirm in color_ff9b9b9b.
 */
package com.example.module_fangroup.dialog

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.example.module_fangroup.R
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.dialog.lifecycledialog.gravity.GravityEnum

class SureOutGroupDialog(var information: String) : BaseDialogFragment() {
    // The text is kept in the arguments, so the dialog can be made again after a rotation.
    constructor() : this("")
    init {
        arguments = Bundle().apply { putString("information", information) }
    }

    override fun getViewLayoutId() = R.layout.dialog_sureoutt

    override fun init() {
        applyCancelable(true)
        applyGravityStyle(GravityEnum.Center)

        // The init block always stores a non-null string under this key, so the !! holds for both
        // constructors.
        information = requireArguments().getString("information")!!
        requireView().findViewById<TextView>(R.id.tv_content).text = information
        // Exact string match: any change to this text, even spacing, moves the dialog to the
        // two-button branch.
        if (information ==  "请先加入粉丝团") {
            requireView().findViewById<TextView>(R.id.tv_cancel).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.tv_sure).setTextColor(requireContext().resources.getColor(R.color.color_fff3455b))
        } else {
            requireView().findViewById<TextView>(R.id.tv_cancel).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tv_sure).setTextColor(requireContext().resources.getColor(R.color.color_ff9b9b9b))
        }

        // Neither handler dismisses the dialog; the listener must close it.
        requireView().findViewById<TextView>(R.id.tv_sure).setOnClickListener {
            mDefaultListener?.onDialogPositiveClick(this, "")
        }
        requireView().findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            mDefaultListener?.onDismiss(this, "")

        }


    }
}
