/*
 * Shows the keyboard icon on the emoji button when a panel is switched to; the panel argument is
 * ignored.
 */
package com.quararen.moment.dynamic

import android.widget.ImageView

import com.effective.android.panel.view.panel.IPanelView
import com.quararen.moment.R

internal class FaceIconKeyboardSwitch(private val fragment: DynamicCommentFragment) : Function1<IPanelView?, Unit> {
    override fun invoke(it: IPanelView?) {
        fragment.requireView().findViewById<ImageView>(R.id.ivFaceEmoji)
            .setImageResource(R.drawable.chat_btn_expression_keyboard_n)
    }
}
