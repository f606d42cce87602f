package com.galmeto.base.adHelper

import android.view.View
import android.view.ViewGroup

object UIUtils {
    /** Takes the view out of its parent, if it has one. */
    @JvmStatic
    fun removeFromParent(view: View?) {
        (view?.parent as? ViewGroup)?.removeView(view)
    }
}
