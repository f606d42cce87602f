/*
 * A RecyclerView that resets the panel helper on each touch-down, closing the open panel or
 * keyboard.
 */
package com.galmeto.module.chat.widget

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView
import com.effective.android.panel.PanelSwitchHelper

/**
 * The message list: touching it closes the open panel or keyboard.
 */
class MessageRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : RecyclerView(context, attrs) {

    /**
     * Null until it is set; until then touches only scroll.
     */
    private var panelSwitchHelper: PanelSwitchHelper? = null

    fun setPanelSwitchHelper(helper: PanelSwitchHelper) {
        panelSwitchHelper = helper
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(e: MotionEvent): Boolean {
        // Only on down, so a drag resets the panel once.
        if (e.action == MotionEvent.ACTION_DOWN) {
            panelSwitchHelper?.resetState()
        }
        // The event always goes on to RecyclerView, so scrolling and clicks still work.
        return super.onTouchEvent(e)
    }
}
