/*
 * A custom view that draws 15 vertical bars centered on the view's horizontal midline and animates
 * their heights as a looping voice-level indicator. onSizeChanged derives the bar width, the gaps,
 * and a height clamped to half the view, then builds one Amplitude per bar with a staggered
 * starting offset. start or startDelay runs an endless one-second animator whose value is added to
 * each bar's starting offset, and the bars redraw from those offsets. A larger offset draws a
 * shorter bar, so bars shrink and grow out of phase. Bars exist only after the first size pass, so
 * animating earlier updates nothing.
 */
package com.galmeto.moudule.user.edit

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import com.quararen.logger.LogUtil
import com.quararen.ut.ViewUtil
import com.galmeto.moudule.user.R
import kotlin.math.ceil

class VoiceAmplitudeView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val mPaint = Paint()
    /**
     * 画多少根音频波纹。
     */
    private val waveCount = 15

    /**
     * Bar width and half of the tallest bar's height, read from XML in dp and converted to px in
     * init, then clamped on layout.
     */
    private var amplitudeWidth = 0f
    private var amplitudeHeight = 0f
    private var amplitudeColor = Color.GRAY

    private var animator: ValueAnimator? = null
    private var verticalDevide = 0f
    /**
     * Horizontal gap after each bar, derived from the leftover width in caculateHorDevide.
     */
    private var horDevide = 0f
    private var mWidth = 0
    private var mHeight = 0
    /**
     * Null until the first onSizeChanged, so draw, reset and the animator's update listener do
     * nothing before layout.
     */
    private var rectArray: ArrayList<Amplitude>? = null
    private var pairCount = 0


    init {
        val arr = context.obtainStyledAttributes(attrs, R.styleable.VoiceAmplitudeView)
        amplitudeWidth = ViewUtil.dip2px(arr.getFloat(R.styleable.VoiceAmplitudeView_amplitudeWidth, 4f)).toFloat()
        amplitudeHeight = ViewUtil.dip2px(arr.getFloat(R.styleable.VoiceAmplitudeView_amplitudeHeight, 10f)).toFloat()
        amplitudeColor = arr.getColor(R.styleable.VoiceAmplitudeView_amplitudeColor, Color.GRAY)
        arr.recycle()
        mPaint.isAntiAlias = true
        mPaint.color = amplitudeColor
        mPaint.style = Paint.Style.FILL
        mPaint.strokeCap = Paint.Cap.BUTT
    }

    /**
     * The order matters here: the gap uses the already-clamped width, and the bars use the
     * already-clamped height.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        mWidth = w
        mHeight = h
        caculateAmplitudeWidth()
        caculateHorDevide()
        checkAmplitudeHeight()
        caculateVerticalDevide()
        //初始化波纹数据
        initAmplitude()
    }


    private fun caculateAmplitudeWidth() {
        //先拿到平均宽度
        val caculateWidth = mWidth * 1.0f / waveCount
        if (amplitudeWidth > caculateWidth) {
            amplitudeWidth = caculateWidth
        }
        mPaint.strokeWidth = amplitudeWidth
    }

    /**
     * 计算每一跟波纹
     * 水平距离
     */
    private fun caculateHorDevide() {
        // With mWidth 150 and 8px bars the gap is (150 - 120) / 15 = 2px, and the last bar ends at
        // 14 * 10 + 8 = 148px.
        horDevide = (mWidth - (amplitudeWidth * waveCount)) / waveCount
    }

    private fun checkAmplitudeHeight() {
        // A bar spans up to twice amplitudeHeight; with mHeight 16 and amplitudeHeight 10, the
        // 20px span is cut to 8.
        val amplitudeHeightTotal = amplitudeHeight * 2
        if (amplitudeHeightTotal > mHeight) {
            amplitudeHeight = mHeight / 2.0f
        }
    }

    /**
     * 计算波纹的划分高度。
     */
    private fun caculateVerticalDevide() {
        // ceil(15 / 2.0) gives 8 pairs, so verticalDevide is amplitudeHeight / 7.
        pairCount = ceil (waveCount / 2.0f).toInt()
        verticalDevide = amplitudeHeight / (pairCount - 1)
    }

    /**
     * The new height is clamped against the current mHeight, which is 0 before layout, so any
     * positive value becomes 0 then. Existing bars keep their startY and initOffset, and a running
     * animator keeps its old range.
     */
    fun setAmplitudeHeight(height: Float) {
        amplitudeHeight = height
        checkAmplitudeHeight()
        invalidate()
    }

    fun start() {
        startDelay(0)
    }

    /**
     * 开始执行动画
     * @param delay 动画延迟时间。
     */
    fun startDelay(delay: Long) {
        // The animation range is fixed at the current amplitudeHeight, swinging the shared offset
        // from 0 up to the full height and back.
        animator = ValueAnimator.ofFloat(0f, amplitudeHeight, 0f)
        animator?.let {
            it.interpolator = AccelerateDecelerateInterpolator()
            it.duration = 1000
            it.repeatCount = ValueAnimator.INFINITE
            it.addUpdateListener { animation ->
                val offset = animation.animatedValue as Float
                LogUtil.tag("VoiceAmplitudeView").d("offset:$offset")
                rectArray?.forEach { amplitude ->
                    var finalOffset = amplitude.initOffset + offset
                    // The sum is folded back into range: with height 10, initOffset 5 and offset
                    // 8, 13 becomes 10 - 3 = 7. A sum of exactly 10 is kept.
                    if (finalOffset > amplitudeHeight) {
                        finalOffset = amplitudeHeight - finalOffset % amplitudeHeight
                    }
                    amplitude.amplitudeOffset = finalOffset
                }
                invalidate()
            }
            this@VoiceAmplitudeView.animator = it
            it.startDelay = delay
            it.start()

        }

    }

    fun stop() {

        // Cancel leaves the bars at their last offsets; reset restores the starting shape.
        animator?.cancel()

    }

    fun reset() {
        rectArray?.forEach {
            it.amplitudeOffset = it.initOffset
        }
        invalidate()
    }

    override fun onDetachedFromWindow() {
        stop()
        super.onDetachedFromWindow()
    }

    /**
     * Rebuilds every bar from the current size. The offset pattern by index % 5 repeats every five
     * bars: 1.0, 0.3, 0.5, 0.3 and 0.5 of amplitudeHeight for indices 1 to 5.
     */
    private fun initAmplitude() {
        rectArray = ArrayList()
        var startLeft = 0f
        for (index in 1..waveCount) {
            var initOffset = 0f
            when (index % 5) {
                0 -> {
                    initOffset += 0.5f * amplitudeHeight
                }
                1 -> {
                    initOffset += 1.0f * amplitudeHeight
                }
                2 -> {
                    initOffset += 0.3f * amplitudeHeight
                }
                3 -> {
                    initOffset += 0.5f * amplitudeHeight
                }
                4 -> {
                    initOffset += 0.3f * amplitudeHeight
                }
            }
            // startY sits amplitudeHeight above the vertical center, so an offset of 0 draws a bar
            // 2 * amplitudeHeight tall, centered.
            val amplitude = Amplitude(startLeft, (mHeight / 2.0f) - amplitudeHeight, initOffset)
            amplitude.index = index
            amplitude.amplitudeOffset = initOffset
            rectArray!!.add(amplitude)
            // Each bar starts one bar width plus one gap after the previous one.
            startLeft += amplitudeWidth + horDevide
        }

    }

    private fun resetEachAmplitude() {
        initAmplitude()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Skips drawing until the view has a real size from onSizeChanged.
        if (mWidth <= 0 || mHeight <= 0) {
            return
        }
        rectArray?.forEach {
            it.draw(canvas)
        }
    }


    /**
     * Reads the outer view's amplitudeHeight, amplitudeWidth, mHeight and mPaint, so it only makes
     * sense inside a laid-out view.
     */
    inner class Amplitude(val startX: Float, val startY: Float, val initOffset: Float) {

        private val bounds = RectF()

        /**
         * 波纹的偏移量
         */
        var amplitudeOffset: Float = 0f

        /**
         * 裁剪波纹的大小。以免超出尺寸。
         */
        private fun fixOffset(): Float {
            var excepetOffset = amplitudeOffset
            // The bar height is 2 * (amplitudeHeight - offset), so clamping the offset to
            // amplitudeHeight - 2 keeps a 4px stub instead of an empty or inverted rect.
            if (excepetOffset >= amplitudeHeight) {
                excepetOffset = amplitudeHeight - 2
            }
            return excepetOffset
        }

        /**
         * 根据偏移量计算波纹大小
         */
        fun draw(canvas: Canvas?) {
            val offset = fixOffset()
            // The top moves down and the bottom moves up by the same offset, so each bar stays
            // centered on mHeight / 2.
            bounds.set(startX, startY + offset, startX + amplitudeWidth, mHeight - (startY + offset))
            LogUtil.tag("Amplitude_$index").d("amplitudeOffset:$amplitudeOffset  offset:$offset  height:${bounds.height()}  rect:${bounds}")
            canvas?.drawRect(bounds, mPaint)
        }

        /**
         * Set from the loop counter in initAmplitude and used only in the log tag.
         */
        var index: Int = 0

    }


}
