package com.galmeto.base.widget

import android.content.Context
import androidx.recyclerview.widget.LinearSmoothScroller
import com.quararen.ut.AppCache

/** Smooth scrolling that stops with the target row at the top of the list; one instance, set up and then started. */
class TopSmoothScroller(context: Context) : LinearSmoothScroller(context) {
    override fun getVerticalSnapPreference() = SNAP_TO_START

    companion object {
        private val instance by lazy { TopSmoothScroller(AppCache.getContext()) }

        @JvmStatic
        fun get() = instance
    }
}
