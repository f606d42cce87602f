/*
 * Renders a spinning prize wheel on a translucent SurfaceView: a rotated wheel bitmap, a fixed
 * center button bitmap and a pointer bitmap rotated about its top edge. Drawing is driven from
 * outside. When the surface is created, the view installs a callback on the GameManager controller
 * for mKey, and each (degree, pointDegree) call it receives redraws the whole frame. Pause, resume
 * and surface teardown set flags that turn draw into a no-op, and teardown also clears the
 * controller callback. Taps inside the center bitmap's rectangle fire startCLickCall. setKey and
 * setPanItems should come before surface creation and the first frame.
 */
package com.quararen.game.luckypan.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.util.Log
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.SurfaceHolder
import android.view.SurfaceView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import com.quararen.game.GameManager
import com.quararen.ut.ViewUtil

@SuppressLint("ViewConstructor")
class LuckyPanView : SurfaceView, LifecycleObserver, SurfaceHolder.Callback {

    /**
     * Read on every access of controller, so changing it redirects all later lifecycle and surface
     * calls to another game controller.
     */
    private var mKey: String = ""
    private val mHolder: SurfaceHolder
    private var mCanvas: Canvas? = null

    private var mRadius: Int = 0

    /**
     * True between ON_PAUSE and ON_RESUME; draw skips frames while it is set.
     */
    private var isInBg = false

    /**
     * Set by surfaceDestroyed and cleared by surfaceCreated; it keeps draw from locking a canvas
     * on a surface that is gone.
     */
    private var isSurfaceDestroyed = false

    private val bmPaint: Paint by lazy {
        val paint = Paint()
        paint
    }

    private var mPadding: Int = 0

    internal var mCenterX: Float = 0.toFloat()
    // subscribe event
    var startCLickCall: (() -> Unit)? = null

    internal var mCenterY: Float = 0.toFloat()

    /**
     * Extra 13dp strip above the wheel for the pointer: onMeasure adds it to the height and draw
     * shifts the wheel down by it.
     */
    private val topDiff: Float by lazy { ViewUtil.dip2px(13f).toFloat() }

    /**
     * Not cached; each access asks GameManager again using the current mKey.
     */
    private val controller
        get() = GameManager.getGameController(mKey)


    /**
     * Left x of the center bitmap, fixed on first draw because it is lazy, so a later setPanItems
     * or re-measure won't move it. Example: mCenterX 300 and width 120 give 240.
     */
    private val mCenterBitMapL: Float by lazy {
        mCenterX - mCenterBitMap!!.width / 2f
    }


    /**
     * Top y of the center bitmap, also fixed on first use. Example: mCenterY 319.5 and height 120
     * give 259.5.
     */
    private val mCenterBitMapR: Float by lazy {
        mCenterY - mCenterBitMap!!.height / 2f
    }

    /**
     * Left x that centers the pointer horizontally; like the other lazy offsets it is computed
     * once.
     */
    private val mPintBmX: Float by lazy {
        mCenterX - mPointBitmap!!.width / 2f
    }

    private var mCircleBitmap: Bitmap? = null

    internal var mCenterBitMap: Bitmap? = null

    internal var mPointBitmap: Bitmap? = null

    private lateinit var mGuest: GestureDetector

    fun setKey(key: String) {
        mKey = key
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onPause(activity: LifecycleOwner) {
        isInBg = true
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume(activity: LifecycleOwner) {
        isInBg = false
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestory(activity: LifecycleOwner) {
        // Marks the page destroyed and drops the draw callback, so the controller stops calling
        // into this view.
        controller.isPageDestroy = true
        controller.angleCall = null
    }

    constructor(context: Context) : super(context) {
        mHolder = holder
        mHolder.addCallback(this)
        setZOrderOnTop(true)
        mHolder.setFormat(PixelFormat.TRANSLUCENT)

        isFocusable = true
        isFocusableInTouchMode = true
        this.keepScreenOn = true

        this.setOnTouchListener { _, event ->
            mGuest.onTouchEvent(event)
        }

        // The empty listener makes the view clickable. ACTION_DOWN is rejected by the detector
        // because onDown returns false, so the view's own touch handling consumes it instead, and
        // later events, including the up event, still reach the detector.
        this.setOnClickListener { }

        mGuest = GestureDetector(context, object : GestureDetector.OnGestureListener {
            override fun onShowPress(e: MotionEvent?) {
            }

            // Hit test against the center bitmap's rectangle around (mCenterX, mCenterY), with
            // inclusive bounds. Example: center (300, 319.5) and a 120x120 bitmap accept x
            // 240..360 and y 259.5..379.5.
            override fun onSingleTapUp(e: MotionEvent?): Boolean {
                if (null != mCenterBitMap && e != null) {
                    val clickX = e.getX()
                    val clickY = e.getY()
                    val mX1: Float = mCenterX - mCenterBitMap!!.width / 2f
                    val mX2: Float = mCenterX + mCenterBitMap!!.width / 2f

                    if (clickX in mX1..mX2) {
                        val mY1: Float = mCenterY - mCenterBitMap!!.height / 2f
                        val mY2: Float = mCenterY + mCenterBitMap!!.height / 2f
                        if (clickY in mY1..mY2) {
                            // 点击到中心开始区域
                            startCLickCall?.invoke()
                            return true
                        }
                        return false
                    }
                    return false
                }
                return false
            }

            override fun onDown(e: MotionEvent?): Boolean {
                return false
            }

            override fun onFling(e1: MotionEvent?, e2: MotionEvent?, velocityX: Float, velocityY: Float): Boolean {
                return false
            }

            override fun onScroll(e1: MotionEvent?, e2: MotionEvent?, distanceX: Float, distanceY: Float): Boolean {
                return false
            }

            override fun onLongPress(e: MotionEvent?) {
            }

        })
    }

    /**
     * Same setup as the one-argument constructor, used when the view is inflated from layout XML.
     */
    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {

        mHolder = holder
        mHolder.addCallback(this)
        setZOrderOnTop(true)
        mHolder.setFormat(PixelFormat.TRANSLUCENT)

        isFocusable = true
        isFocusableInTouchMode = true
        this.keepScreenOn = true

        this.setOnTouchListener { _, event ->
            mGuest.onTouchEvent(event)
        }

        this.setOnClickListener { }

        mGuest = GestureDetector(context, object : GestureDetector.OnGestureListener {
            override fun onShowPress(e: MotionEvent?) {
            }

            override fun onSingleTapUp(e: MotionEvent?): Boolean {
                if (null != mCenterBitMap && e != null) {
                    val clickX = e.getX()
                    val clickY = e.getY()
                    val mX1: Float = mCenterX - mCenterBitMap!!.width / 2f
                    val mX2: Float = mCenterX + mCenterBitMap!!.width / 2f

                    if (clickX in mX1..mX2) {
                        val mY1: Float = mCenterY - mCenterBitMap!!.height / 2f
                        val mY2: Float = mCenterY + mCenterBitMap!!.height / 2f
                        if (clickY in mY1..mY2) {
                            // 点击到中心开始区域
                            startCLickCall?.invoke()
                            return true
                        }
                        return false
                    }
                    return false
                }
                return false
            }

            override fun onDown(e: MotionEvent?): Boolean {
                return false
            }

            override fun onFling(e1: MotionEvent?, e2: MotionEvent?, velocityX: Float, velocityY: Float): Boolean {
                return false
            }

            override fun onScroll(e1: MotionEvent?, e2: MotionEvent?, distanceX: Float, distanceY: Float): Boolean {
                return false
            }

            override fun onLongPress(e: MotionEvent?) {
            }

        })
    }


    /**
     * draw does nothing until all three are set. The center and pointer sizes are captured by the
     * lazy offsets on the first frame.
     */
    fun setPanItems(circleBitmap: Bitmap, pointBitmap: Bitmap, centerBitmap: Bitmap) {
        mCircleBitmap = circleBitmap
        mCenterBitMap = centerBitmap
        mPointBitmap = pointBitmap
    }

    /**
     * Squares the view to the smaller measured side and adds topDiff to the height. Example:
     * 600x900 with topDiff 39px gives mCenterX 300, mCenterY 319.5 and a 600x639 size.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        val width = Math.min(measuredWidth, measuredHeight)
        mRadius = width - paddingLeft - paddingRight
        mPadding = paddingLeft
        mCenterX = width / 2.toFloat()
        mCenterY = mCenterX + topDiff / 2f
        setMeasuredDimension(width, (width + topDiff).toInt())
    }

    override fun surfaceDestroyed(holder: SurfaceHolder) {
        isSurfaceDestroyed = true
        // Drops the callback so the controller cannot reach draw after the surface is released.
        controller.angleCall = null
    }

    override fun surfaceCreated(holder: SurfaceHolder) {
        isSurfaceDestroyed = false
        controller.isPageDestroy = false
        // Reinstalled on every creation because surfaceDestroyed clears it; each controller update
        // redraws the full frame.
        controller.angleCall = {
            degree: Float, pointDegree: Float -> run {
                draw(degree, pointDegree)
            }

            }

    }



    private fun draw(orientationDegree: Float, pointAngle: Float) {
        Log.d("draw", "draw $orientationDegree")
        // Skip silently until setPanItems has supplied every bitmap.
        if (null == mCircleBitmap || null == mCenterBitMap || null == mPointBitmap) {
            return
        }
        if (isInBg) {
            return
        }
        if (isSurfaceDestroyed) {
            return
        }

        try {
            // lockCanvas can return null when the surface is not ready. The frame is then skipped,
            // and finally sees null and does not unlock.
            mCanvas = mHolder.lockCanvas()
            if (null == mCanvas) {
                return
            }
            // 清空画布
            mCanvas!!.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)

            // 绘制转盘
            val circleMatrix = Matrix()
            // Matrix operations apply in order: the wheel is rotated about its own center, then
            // moved down by topDiff so the pointer strip above stays clear.
            circleMatrix.postRotate(orientationDegree, mCircleBitmap!!.width / 2f, mCircleBitmap!!.height / 2f)
            circleMatrix.postTranslate(0f, topDiff)
            mCanvas?.drawBitmap(mCircleBitmap!!, circleMatrix, bmPaint)

            // The center button is drawn unrotated at the lazily computed offsets.
            mCanvas?.drawBitmap(mCenterBitMap!!, mCenterBitMapL, mCenterBitMapR, bmPaint)
            // 绘制指针
            val mMatrix = Matrix()
            // Rotates about the pointer's top-center by 360 minus pointAngle, so pointAngle 30
            // becomes 330 degrees, then shifts it to mPintBmX at the top of the view.
            mMatrix.postRotate(360 - pointAngle, mPointBitmap!!.width / 2f, 0f)
            mMatrix.postTranslate(mPintBmX, 0f)

            mCanvas?.drawBitmap(mPointBitmap!!, mMatrix, bmPaint)
        } catch (ex: Exception) {
            ex.printStackTrace()
        } finally {
            if (null != mCanvas) {
                // Posting in finally releases the locked canvas even when drawing throws.
                mHolder.unlockCanvasAndPost(mCanvas!!)
            }
        }
    }

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
    }

}
