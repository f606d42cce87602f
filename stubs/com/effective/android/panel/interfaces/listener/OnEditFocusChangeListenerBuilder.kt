/** Stand-in for panelSwitchHelper 1.3 (not served): OnEditFocusChangeListenerBuilder, the callback for focus changes of the input field. */
package com.effective.android.panel.interfaces.listener

import android.view.View

class OnEditFocusChangeListenerBuilder {
    internal var focusChangeCall: ((View?, Boolean) -> Unit)? = null

    fun onFocusChange(onFocusChange: (View?, Boolean) -> Unit) {
        focusChangeCall = onFocusChange
    }
}
