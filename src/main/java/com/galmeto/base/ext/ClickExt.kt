package com.galmeto.base.ext

import android.view.View
import com.quararen.ut.ClickUtil

/** A click listener that ignores a click within half a second of the last one (no double start). */
fun View.doubleCheckClick(block: (View) -> Unit) {
    setOnClickListener { if (ClickUtil.isClickAvalible()) block(it) }
}
