package com.quararen.moment.dynamic

import android.content.Context
import android.graphics.Color
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator

/** The short bar under the selected moments tab title. */
class QiliaoIndicator(context: Context) : LinePagerIndicator(context) {
    init {
        setMode(MODE_EXACTLY)
        setLineWidth(16f * context.resources.displayMetrics.density)
        setColors(Color.parseColor("#F3455B"))
    }
}
