/** Stand-in for panelSwitchHelper 1.3 (not served): OnViewClickListenerBuilder, the callback run before the helper handles a click on a trigger or the input field. */
package com.effective.android.panel.interfaces.listener

import android.view.View

class OnViewClickListenerBuilder {
    internal var clickBeforeCall: ((View?) -> Unit)? = null

    fun onClickBefore(onClickBefore: (View?) -> Unit) {
        clickBeforeCall = onClickBefore
    }
}
