/*
 * Shows the gift_dialog_select_magic_box layout and wires its close view to dismiss.
 */
package com.galmeto.lib_giftview.dialog

import android.os.Bundle
import com.galmeto.base.bean.SelectMagicBoxBean
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.lib_giftview.R

/** The magic-box choice over the gift panel; closes on its button. */
class SelectMagicBoxDialog : BaseDialogFragment() {

    override fun getViewLayoutId(): Int = R.layout.gift_dialog_select_magic_box

    override fun init() {
        // requireView throws while there is no view, so this relies on init being called after the
        // layout has been inflated.
        requireView().findViewById<android.view.View>(R.id.tvMagicBoxClose).setOnClickListener { dismiss() }
    }

    companion object {
        fun newInstance(bean: SelectMagicBoxBean): SelectMagicBoxDialog {
            return SelectMagicBoxDialog().apply {
                // Putting the bean in the arguments lets it survive the system recreating the
                // fragment; "bean" is the key to read it back.
                arguments = Bundle().apply { putSerializable("bean", bean) }
            }
        }
    }
}
