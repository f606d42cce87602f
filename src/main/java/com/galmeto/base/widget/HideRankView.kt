package com.galmeto.base.widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * A toggle for hiding oneself on a ranking. A tap asks the listener to change to the other state; the view switches
 * only when the listener answers true.
 */
class HideRankView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs) {
    private var hideRankChange: HideRankChange? = null
    private var isHideRank = false

    init {
        setHideRank(false)
        setOnClickListener {
            if (hideRankChange?.hideRankChange(!isHideRank) == true) setHideRank(!isHideRank)
        }
    }

    fun setHideRankChange(change: HideRankChange) {
        hideRankChange = change
    }

    fun setHideRank(hide: Boolean) {
        isHideRank = hide
        isSelected = hide
        text = if (hide) "取消隐身" else "榜单隐身"
    }

    interface HideRankChange {
        fun hideRankChange(isHideRank: Boolean): Boolean
    }
}
