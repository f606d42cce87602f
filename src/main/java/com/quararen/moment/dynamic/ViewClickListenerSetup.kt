/*
 * Attaches PanelViewClickFilter as the hook that runs before panel view clicks are handled.
 */
package com.quararen.moment.dynamic

import com.effective.android.panel.interfaces.listener.OnViewClickListenerBuilder

class ViewClickListenerSetup : Function1<OnViewClickListenerBuilder, Unit> {
    override fun invoke(builder: OnViewClickListenerBuilder) {
        builder.onClickBefore(PanelViewClickFilter())
    }
}
