/*
 * Carries out a comment deletion when the confirm dialog's positive button is pressed.
 */
package com.quararen.moment.dynamic

import androidx.fragment.app.DialogFragment

import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment

class DeleteConfirmDialogListener(private val fragment: DynamicCommentFragment) : BaseDialogFragment.BaseDialogListener {
    override fun onDialogPositiveClick(dialog: DialogFragment, any: Any) {
        // The parent/child flag and the position are read from the fragment at click time, not
        // captured when this listener is built.
        if (fragment.deleteisParent)
            fragment.parentDelete(fragment.deleteItemPosition)
        else
            fragment.childDelete(fragment.deleteItemPosition)
    }
}
