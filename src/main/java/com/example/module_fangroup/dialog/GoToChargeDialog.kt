/*
 * Centered dialog showing a head image and optional text, with confirm and cancel buttons that
 * only forward to mDefaultListener. imgHeadUrl and content are read once, in init, so set them
 * before the view is created; changing them later does not update the dialog. Neither button
 * dismisses the dialog by itself.
 */
package com.example.module_fangroup.dialog

import android.text.TextUtils
import android.widget.TextView
import com.example.module_fangroup.R
import com.quararen.imageloader.ImageLoader
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.dialog.lifecycledialog.gravity.GravityEnum
import de.hdodenhof.circleimageview.CircleImageView

class GoToChargeDialog : BaseDialogFragment() {

    var imgHeadUrl: String = ""
    var content: String = ""

    override fun getViewLayoutId() = R.layout.dialog_gotocharge

    override fun init() {
        // Loads imgHeadUrl into the circular head view and falls back to the launcher icon if
        // loading fails.
        ImageLoader
            .with(this)
            .url(imgHeadUrl)
            .error(R.mipmap.ic_launcher)
            .into(requireView().findViewById<CircleImageView>(R.id.imgHead))
        applyCancelable(true)
        applyGravityStyle(GravityEnum.Center)
        dialog?.window?.setWindowAnimations(R.style.NoAnimationDialog)

        requireView().findViewById<TextView>(R.id.tv_sure).setOnClickListener {
            mDefaultListener?.onDialogPositiveClick(this, "")
        }
        requireView().findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            mDefaultListener?.onDismiss(this, "")

        }
        // An empty content leaves whatever text the layout already defines.
        if (!TextUtils.isEmpty(content)) {
            requireView().findViewById<TextView>(R.id.tvContent).setText(content)
        }
    }
}
