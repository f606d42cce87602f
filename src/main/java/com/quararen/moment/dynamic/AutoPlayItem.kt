package com.quararen.moment.dynamic

import android.view.View

/** A list row that can play by itself while enough of its player is on screen. */
interface AutoPlayItem {
    fun getAutoplayView(): View
    fun setActive()
    fun deactivate()
}
