/*
 * A focus-change handler that ignores both the view and its focus state.
 */
package com.quararen.moment.dynamic

import android.view.View

class FocusChangeNoOp : Function2<View?, Boolean, Unit> {
    override fun invoke(view: View?, hasFocus: Boolean) = Unit
}
