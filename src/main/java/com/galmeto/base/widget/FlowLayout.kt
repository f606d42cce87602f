/*
 * A ViewGroup that places children in rows that wrap. onMeasure measures each visible child, then
 * runs flow to find the widest row and the total height. onLayout runs flow again with the final
 * width and places each child at the coordinates flow gives it. Both passes share one row-breaking
 * rule, so the layout matches the measurement. Children must carry margin layout params, which the
 * generate methods supply.
 */
package com.galmeto.base.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup

/** Lays its children out left to right, starting a new row when one does not fit. */
class FlowLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : ViewGroup(context, attrs) {

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            // Margins are counted, with no space marked as already used.
            if (child.visibility != GONE) measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0)
        }
        var width = 0
        // The width is the right edge of the widest row: rows of 120 and 90 px give 120.
        val height = flow(MeasureSpec.getSize(widthMeasureSpec) - paddingLeft - paddingRight) { _, x, _, w ->
            width = maxOf(width, x + w)
        }
        // resolveSize fits the wanted size to the parent's spec: an exact spec wins, and an
        // at-most spec caps it.
        setMeasuredDimension(
            resolveSize(width + paddingLeft + paddingRight, widthMeasureSpec),
            resolveSize(height + paddingTop + paddingBottom, heightMeasureSpec)
        )
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        flow(r - l - paddingLeft - paddingRight) { child, x, y, _ ->
            val lp = child.layoutParams as MarginLayoutParams
            val left = paddingLeft + x + lp.leftMargin
            val top = paddingTop + y + lp.topMargin
            child.layout(left, top, left + child.measuredWidth, top + child.measuredHeight)
        }
    }

    /**
     * Places the measured visible children in rows no wider than maxWidth: place gets each child with its x and y
     * in the flow and its width with margins. Returns the height of all rows.
     */
    private inline fun flow(maxWidth: Int, place: (View, Int, Int, Int) -> Unit): Int {
        var x = 0
        var y = 0
        var rowHeight = 0
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child.visibility == GONE) continue
            val lp = child.layoutParams as MarginLayoutParams
            val w = child.measuredWidth + lp.leftMargin + lp.rightMargin
            val h = child.measuredHeight + lp.topMargin + lp.bottomMargin
            // At maxWidth 200 with widths 80, 80 and 60, the third child reaches 220, so it starts
            // a new row at y equal to the first row's height. A child wider than maxWidth at x 0
            // stays on its own row.
            if (x > 0 && x + w > maxWidth) {
                y += rowHeight
                x = 0
                rowHeight = 0
            }
            place(child, x, y, w)
            x += w
            rowHeight = maxOf(rowHeight, h)
        }
        // Adds the last row, which the loop never closes; with no visible children the result is
        // 0.
        return y + rowHeight
    }

    /**
     * Margin params are required, because flow and onLayout cast each child's params to
     * MarginLayoutParams.
     */
    override fun generateLayoutParams(attrs: AttributeSet?): LayoutParams = MarginLayoutParams(context, attrs)

    override fun generateDefaultLayoutParams(): LayoutParams =
        MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)

    override fun generateLayoutParams(p: LayoutParams?): LayoutParams = MarginLayoutParams(p)

    override fun checkLayoutParams(p: LayoutParams?): Boolean = p is MarginLayoutParams
}
