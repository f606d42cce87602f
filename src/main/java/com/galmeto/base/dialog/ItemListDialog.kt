/*
 * A bottom sheet listing the strings given to newInstance. They travel in the arguments Bundle
 * under "items", so they survive the fragment being made again, and init() turns each one into a
 * centred TextView with 14dp padding above and below. A tap reports the item twice: first to the
 * typed listener through onPositive, then to mDefaultListener, and then the dialog closes.
 */
package com.galmeto.base.dialog

import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import com.galmeto.base.R
import com.galmeto.base.dialog.lifecycledialog.BasePNdialogFragment
import com.galmeto.base.dialog.lifecycledialog.gravity.GravityEnum
import com.quararen.ut.ViewUtil

/** A list of choices above a cancel button; the chosen text goes to the listener. */
open class ItemListDialog : BasePNdialogFragment<Any, Any>() {

    init {
        applyGravityStyle(GravityEnum.Bottom)
    }

    override fun getViewLayoutId(): Int = R.layout.dialog_item_list

    override fun init() {
        val items = requireView().findViewById<LinearLayout>(R.id.llItems)
        // Without arguments or an items list, no rows are added and only the cancel button
        // remains.
        arguments?.getStringArrayList("items")?.forEach { item ->
            items.addView(TextView(requireContext()).apply {
                text = item
                gravity = Gravity.CENTER
                setPadding(0, ViewUtil.dip2px(14f), 0, ViewUtil.dip2px(14f))
                setOnClickListener {
                    onPositive(item)
                    mDefaultListener?.onDialogPositiveClick(this@ItemListDialog, item)
                    dismiss()
                }
            })
        }
        requireView().findViewById<TextView>(R.id.tvItemCancel).setOnClickListener { dismiss() }
    }

    companion object {
        @JvmStatic
        fun newInstance(items: List<String>): ItemListDialog = ItemListDialog().apply {
            arguments = android.os.Bundle().apply { putStringArrayList("items", ArrayList(items)) }
        }
    }
}
