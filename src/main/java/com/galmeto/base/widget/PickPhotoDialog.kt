/*
 * The bottom gravity is applied in the constructor, and the click handlers are set in init on rows
 * of the view inflated from dialog_pick_photo. With no listener set, the photo rows do nothing and
 * leave the dialog open, while cancel always dismisses it.
 */
package com.galmeto.base.widget

import android.view.View
import com.galmeto.base.R
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.dialog.lifecycledialog.gravity.GravityEnum

/** Bottom sheet: take a photo or pick one from the gallery; the listener decides what each does. */
class PickPhotoDialog : BaseDialogFragment() {
    interface onItemCkickListener {
        fun onTakePhoto()
        fun onPickPhoto()
    }

    private var listener: onItemCkickListener? = null

    init {
        applyGravityStyle(GravityEnum.Bottom)
    }

    fun setonItemCkickListener(listener: onItemCkickListener) {
        this.listener = listener
    }

    override fun getViewLayoutId() = R.layout.dialog_pick_photo

    override fun init() {
        // requireView throws if the fragment has no view yet, so this must run after the layout is
        // inflated.
        val root = requireView()
        root.findViewById<View>(R.id.tvTakePhoto).setOnClickListener { listener?.onTakePhoto() }
        root.findViewById<View>(R.id.tvPickPhoto).setOnClickListener { listener?.onPickPhoto() }
        root.findViewById<View>(R.id.tvCancel).setOnClickListener { dismiss() }
    }
}
