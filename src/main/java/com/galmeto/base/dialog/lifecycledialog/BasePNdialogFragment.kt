package com.galmeto.base.dialog.lifecycledialog

import androidx.fragment.app.DialogFragment

/**
 * A dialog that answers its host through a positive/negative listener.
 */
abstract class BasePNdialogFragment<T, R> : BaseDialogFragment() {

    var pnListener: BasePNdialogListener? = null
        private set

    fun setDefaultListener(listener: BasePNdialogListener?): BasePNdialogFragment<T, R> {
        pnListener = listener
        return this
    }

    abstract class BasePNdialogListener {
        open fun onDialogPositiveClick(dialog: DialogFragment, any: Any) {}

        open fun onDialogNegativeClick(dialog: DialogFragment, any: Any) {}
    }
}
