package com.talbevia.live.widght

import android.content.Context
import android.util.AttributeSet

import androidx.recyclerview.widget.RecyclerView

class MaxRecyclerView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : RecyclerView(context, attrs, defStyle) {


    // Measure with the largest possible AT_MOST height so all items are laid out
    override fun onMeasure(widthSpec: Int, heightSpec: Int) {
        // MeasureSpec keeps the mode in the top two bits, so the size is shifted down to fit the
        // remaining 30.
        super.onMeasure(widthSpec, MeasureSpec.makeMeasureSpec(Int.MAX_VALUE shr 2, MeasureSpec.AT_MOST))
    }
}
