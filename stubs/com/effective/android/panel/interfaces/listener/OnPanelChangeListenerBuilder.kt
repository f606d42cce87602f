/** Stand-in for panelSwitchHelper 1.3 (not served): OnPanelChangeListenerBuilder, the callbacks for keyboard, no-panel and panel states. */
package com.effective.android.panel.interfaces.listener

import com.effective.android.panel.view.panel.IPanelView

class OnPanelChangeListenerBuilder {
    internal var keyboardCall: (() -> Unit)? = null
    internal var noneCall: (() -> Unit)? = null
    internal var panelCall: ((IPanelView?) -> Unit)? = null
    internal var panelSizeChangeCall: ((IPanelView?, Boolean, Int, Int, Int, Int) -> Unit)? = null

    fun onKeyboard(onKeyboard: () -> Unit) {
        keyboardCall = onKeyboard
    }

    fun onNone(onNone: () -> Unit) {
        noneCall = onNone
    }

    fun onPanel(onPanel: (IPanelView?) -> Unit) {
        panelCall = onPanel
    }

    /** Arguments: panel, portrait, old width, old height, width, height. */
    fun onPanelSizeChange(onPanelSizeChange: (IPanelView?, Boolean, Int, Int, Int, Int) -> Unit) {
        panelSizeChangeCall = onPanelSizeChange
    }
}
