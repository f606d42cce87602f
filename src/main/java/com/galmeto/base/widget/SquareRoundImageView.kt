/*
 * Clips the image to a rounded rectangle through its view outline and, while isSquare is true (the
 * default), measures it with the width spec as the height spec too. isSquareView(false) brings
 * back the layout's own height and asks for a new layout.
 */
package com.galmeto.base.widget

import android.content.Context
import android.graphics.Outline
import android.util.AttributeSet
import android.view.View
import android.view.ViewOutlineProvider
import androidx.appcompat.widget.AppCompatImageView
import com.quararen.ut.ViewUtil

/** An image with rounded corners, as high as it is wide while isSquare. */
class SquareRoundImageView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : AppCompatImageView(context, attrs) {
    private var isSquare = true

    init {
        outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(view: View, outline: Outline) {
                // The outline is built from the view's current width and height, so the corners
                // follow any size change.
                outline.setRoundRect(0, 0, view.width, view.height, ViewUtil.dip2px(6f).toFloat())
            }
        }
        clipToOutline = true
    }

    fun isSquareView(isSquare: Boolean) {
        this.isSquare = isSquare
        requestLayout()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, if (isSquare) widthMeasureSpec else heightMeasureSpec)
    }
}
