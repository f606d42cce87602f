package com.galmeto.base.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView
import com.galmeto.base.utils.Utility

/** A small badge showing a user's level on its level colour. */
class SmallUserLevelView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs) {
    init {
        gravity = Gravity.CENTER
    }

    fun setLevel(level: String) = Utility.getSmallLevelBg(level, this)
}
