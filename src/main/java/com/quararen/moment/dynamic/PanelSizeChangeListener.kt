/*
 * Handles panel size changes. Only for the emotion PanelView does it set the emotion pager to the
 * new height and then show the emoji view bound to etInput. Any other panel, including null, is
 * ignored, and the other size arguments are unused.
 */
package com.quararen.moment.dynamic

import android.widget.LinearLayout

import com.effective.android.panel.view.panel.IPanelView
import com.effective.android.panel.view.panel.PanelView
import com.hapi.addiction.NoMenuEditText
import com.quararen.moment.R
import com.galmeto.emoji.EmotionKindViewPager

internal class PanelSizeChangeListener(private val fragment: DynamicCommentFragment) :
    Function6<IPanelView?, Boolean, Int, Int, Int, Int, Unit> {
    override fun invoke(
        panel: IPanelView?,
        isKeyboard: Boolean,
        status: Int,
        oldHeight: Int,
        oldWidth: Int,
        height: Int
    ) {
        if (panel is PanelView && panel.id == R.id.panel_emotion) {

            (fragment.requireView().findViewById<EmotionKindViewPager>(R.id.emotion).layoutParams as LinearLayout.LayoutParams)?.apply {
                // Reassigning layoutParams makes the pager take the new height; for example,
                // height 600 gives a pager 600 pixels tall.
                this.height = height
                fragment.requireView().findViewById<EmotionKindViewPager>(R.id.emotion).layoutParams = this
            }

            // Runs after the resize, on every size change of the emotion panel.
            fragment.requireView().findViewById<EmotionKindViewPager>(R.id.emotion).showEmojiView(
                fragment.childFragmentManager,
                fragment.requireView().findViewById<NoMenuEditText>(R.id.etInput)
            )
        }
    }
}
