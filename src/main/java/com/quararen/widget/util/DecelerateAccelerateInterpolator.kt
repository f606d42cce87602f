package com.quararen.widget.util

import android.view.animation.Interpolator

/** Fast at both ends and slow in the middle: 0.5 + 4 (x - 0.5)^3. */
class DecelerateAccelerateInterpolator : Interpolator {
    override fun getInterpolation(input: Float): Float {
        val x = input - 0.5f
        return 0.5f + 4 * x * x * x
    }
}
