/*
 * Registers FocusChangeNoOp on the builder, so focus changes on the edit field trigger nothing.
 */
package com.quararen.moment.dynamic

import com.effective.android.panel.interfaces.listener.OnEditFocusChangeListenerBuilder

class FocusChangeListenerSetup : Function1<OnEditFocusChangeListenerBuilder, Unit> {
    override fun invoke(builder: OnEditFocusChangeListenerBuilder) {
        builder.onFocusChange(FocusChangeNoOp())
    }
}
