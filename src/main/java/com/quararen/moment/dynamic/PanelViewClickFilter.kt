/*
 * Pre-click hook for panel views. Clicks on the emoji button and the input field do nothing, and
 * view!! throws on null.
 */
package com.quararen.moment.dynamic

import android.view.View

import com.quararen.moment.R

class PanelViewClickFilter : Function1<View?, Unit> {
    override fun invoke(view: View?) {
        when (view!!.id) {
            R.id.ivFaceEmoji -> {
            }
            R.id.etInput -> {
            }
        }
    }
}
