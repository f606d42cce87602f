package com.example.module_fangroup.customview

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

/**
 * 进度条：底色轨道上画出0..1的进度。类型0用于深色背景（白色进度），其他类型为粉色进度。
 */
class CustomProcessBarView(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    private var processType = 1
    private var process = 0f
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val rect = RectF()

    fun setProcesstype(type: Int) {
        processType = type
        invalidate()
    }

    /**
     * 非数（如0/0）按0处理，超出0..1的值截到两端。
     */
    fun setProcess(process: Float) {
        this.process = if (process.isNaN()) 0f else process.coerceIn(0f, 1f)
        invalidate()
    }

    fun getProcess(): Float = process

    override fun onDraw(canvas: Canvas) {
        val radius = height / 2f
        rect.set(0f, 0f, width.toFloat(), height.toFloat())
        paint.color = if (processType == 0) 0x4DFFFFFF else Color.parseColor("#FFE5E5E5")
        canvas.drawRoundRect(rect, radius, radius, paint)
        rect.right = width * process
        paint.color = if (processType == 0) Color.WHITE else Color.parseColor("#FFF3455B")
        canvas.drawRoundRect(rect, radius, radius, paint)
    }
}
