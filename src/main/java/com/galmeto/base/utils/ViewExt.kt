package com.galmeto.base.utils

import android.view.View
import com.quararen.ut.ClickUtil

/** A click listener that drops a click within half a second of the last one. */
fun View.clickNoRepeat(action: (View) -> Unit) {
    setOnClickListener { if (ClickUtil.isClickAvalible()) action(it) }
}
