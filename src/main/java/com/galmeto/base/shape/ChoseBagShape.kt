package com.galmeto.base.shape

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import com.qw.curtain.lib.HollowInfo
import com.qw.curtain.lib.shape.Shape

/** The guide's hole over the backpack tab: a rounded rectangle around it. */
class ChoseBagShape : Shape {
    override fun drawShape(canvas: Canvas, paint: Paint, info: HollowInfo) {
        val radius = info.targetBound.height() / 2f
        canvas.drawRoundRect(RectF(info.targetBound), radius, radius, paint)
    }
}
