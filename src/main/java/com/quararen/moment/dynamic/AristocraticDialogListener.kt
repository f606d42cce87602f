/*
 * Forwards a dialog's positive-button click to the owning comment fragment, which then opens the
 * aristocratic view with true.
 */
package com.quararen.moment.dynamic

import androidx.fragment.app.DialogFragment

import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment

class AristocraticDialogListener(private val fragment: DynamicCommentFragment) : BaseDialogFragment.BaseDialogListener {
    override fun onDialogPositiveClick(dialog: DialogFragment, any: Any) {
        fragment.openAristocratic(true)
    }
}
