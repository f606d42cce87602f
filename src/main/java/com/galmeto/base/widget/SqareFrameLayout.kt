/*
 * Sizes itself from the smaller of the two measure-spec sizes. The result is a square, or a taller
 * box whose height is 1.3 or 1.6 times that side, chosen by two flags.
 */
package com.galmeto.base.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

class SqareFrameLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? =null,
    defStyleAttr: Int = 0
): FrameLayout(context, attrs, defStyleAttr){

    /**
     * Matters only while isSquare is true: then true gives 1:1 and false gives a height of 1.3
     * times the side.
     */
    var isSqare=true;
    /**
     * 判断是否正方形
     */
    var isSquare = true

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val size=MeasureSpec.getSize(widthMeasureSpec)
        val hsize=MeasureSpec.getSize(heightMeasureSpec)

        // 以宽高较小者为基准，按比例设置高度
        val gSize = Math.min(size, hsize)
        // E.g. width 300 and height 500 give a side of 300, so the height is 300, 390 or 480.
        if (isSquare) {
            if (isSqare) {
                this.setMeasuredDimension(gSize, gSize)
            } else {
                this.setMeasuredDimension(gSize, (gSize * 1.3).toInt())
            }
        } else {
            this.setMeasuredDimension(gSize, (gSize * 1.6).toInt())
        }
    }

    fun isSquareView(isSquare:Boolean) {
        this.isSquare = isSquare;
    }

    fun isSqareView(isSqare:Boolean) {
        this.isSqare = isSqare;
    }

}
