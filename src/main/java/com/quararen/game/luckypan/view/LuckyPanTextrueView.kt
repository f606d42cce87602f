/*
 * Draws a spinning wheel bitmap and a small pointer bitmap on a transparent TextureView, using
 * angles taken from the GameController that GameManager returns for the key set with setKey. When
 * the surface becomes available, the view registers a callback so the controller can push new
 * angles, and it queues one initial draw on the controller's single-thread executor. Lifecycle and
 * surface events set volatile flags (isInBg, isSurfaceDestroyed, isSurfaceCreated) and the
 * controller's isPageDestroy, and draw checks these before touching the canvas. setKey and
 * setPanItems should be called before the surface appears, because the controller is looked up on
 * every access and the lazy sizes read the bitmaps on first use.
 */
package com.quararen.game.luckypan.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.SurfaceTexture
import android.util.AttributeSet
import android.util.Log
import android.view.TextureView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import com.quararen.game.GameManager
import com.quararen.ut.ViewUtil

/**
 * Observes lifecycle events and listens to its own SurfaceTexture, so the owner must add it as a
 * lifecycle observer for the pause and resume handling to run.
 */
class LuckyPanTextrueView : TextureView, LifecycleObserver, TextureView.SurfaceTextureListener {
    var mCenterX: Float = 0.toFloat()
        private set
    var mCenterY: Float = 0.toFloat()
        private set
    private var mRadius: Int = 0
    private var mPadding: Int = 0
    /**
     * 转盘和小球的Bitmap
     */
    internal var mCircleBitmap: Bitmap? = null
    internal var mPointBitmap: Bitmap? = null
    //绘制bm图
    private var mCanvas: Canvas? = null

    private val bmPaint: Paint by lazy {
        val paint = Paint()
        paint.isAntiAlias = true
        paint
    }
    //小球的顶部距离转盘的高度
    private val topDiff: Float by lazy {
        ViewUtil.dip2px(13f).toFloat()
    }

    /**
     * Left x that centers the pointer horizontally on mCenterX; being lazy, it is fixed at the
     * first draw, after onMeasure and the bitmap null check have run.
     */
    private val mPintBmX: Float by lazy {
        mCenterX - mPointBitmap!!.width / 2.0f
    }

    //转盘的中心x、y坐标
    private val circleX: Float by lazy {
        // Pivot in the wheel bitmap's own coordinates, not the view's, because the rotation is
        // applied before the translation.
        mCircleBitmap!!.width / 2.0f
    }
    private val circleY: Float by lazy {
        mCircleBitmap!!.height / 2.0f
    }

    //小球的中心x坐标
    private val pointX: Float by lazy {
        mPointBitmap!!.width / 2.0f
    }

    /**
     * 游戏判断用key
     */
    private var mKey: String = ""

    //游戏controller
    private val controller: GameController
        get() = GameManager.getGameController(mKey)

    /**
     * isOpaque is false so the CLEAR in draw leaves the content behind the view visible; both
     * constructors register this view as its own surface listener.
     */
    constructor(context: Context) : super(context) {
        isFocusable = true
        isFocusableInTouchMode = true
        this.keepScreenOn = true
        isOpaque = false// 设置背景透明
        this.surfaceTextureListener = this
        mKey = ""
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        isFocusable = true
        isFocusableInTouchMode = true
        this.keepScreenOn = true
        isOpaque = false// 设置背景透明
        this.surfaceTextureListener = this
        mKey = ""
    }

    /**
     * 设置游戏用key，游戏数据获取时候会用到
     */
    fun setKey(key: String) {
        mKey = key
    }


    override fun onDetachedFromWindow() {
        // Marks the page destroyed so that later draws, including ones already queued on the
        // executor, return early.
        controller.isPageDestroy= true
        super.onDetachedFromWindow()
    }

    override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {

    }

    override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {

    }

    //页面是否在后台
    @Volatile
    private var isInBg = false

    //Surface是否已销毁
    @Volatile
    private var isSurfaceDestroyed = false

    //Surface是否已创建
    @Volatile
    private var isSurfaceCreated = false

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onPause(activity: LifecycleOwner) {
        Log.d("draw", "onPause ")
        isInBg = true
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume(activity: LifecycleOwner) {
        isInBg = false
        // Redraws one static frame after returning to the foreground, but only while the
        // controller is not running and a surface exists; if the executor is null, nothing is
        // drawn.
        if (!controller.isRunning && isSurfaceCreated) {
            var thread = controller.getSingleThreadExecutor()
            thread?.execute {
                draw(controller.mCurrentAngle,controller.pointAngle)
            }
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestory(activity: LifecycleOwner) {
        Log.d("draw", "onDestory ")
        //标记页面销毁并移除角度回调
        controller.isPageDestroy = true
        controller.angleCall=null
    }
    fun setPanItems(circleBitmap: Bitmap, pointBitmap: Bitmap) {
        this.mCircleBitmap = circleBitmap
        this.mPointBitmap = pointBitmap
    }

    /**
     * Clearing angleCall stops the controller from drawing into a released surface; returning true
     * lets TextureView release the SurfaceTexture.
     */
    override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
        Log.d("draw", "onSurfaceTextureDestroyed ")
        isSurfaceDestroyed = true
        isSurfaceCreated = false
        controller.angleCall=null
        return true
    }

    override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
        Log.d("Surface", "onSurfaceTextureAvailable")
        isSurfaceDestroyed = false
        isSurfaceCreated = true
        //页面未销毁
        controller.isPageDestroy = false
        //角度更新回调设置
        controller.angleCall = { orientationDegree: Float, pointAngle: Float ->
            draw(orientationDegree,pointAngle)
        }
        //主动调用一次绘图
        controller.getSingleThreadExecutor()?.execute {
            draw(controller.mCurrentAngle,controller.pointAngle)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Square side from the smaller measured dimension, plus topDiff of extra height for the
        // pointer above the wheel. For example, 600x800 with topDiff 39 gives 600x639, mCenterX
        // 300 and mCenterY 319.5.
        val width = Math.min(measuredWidth, measuredHeight)
        mRadius = width - paddingLeft - paddingRight
        mPadding = paddingLeft
        mCenterX = width / 2f
        mCenterY = mCenterX + topDiff / 2
        setMeasuredDimension(width, (width + topDiff).toInt())
    }

    /**
     * 绘图目标函数
     */
    private fun draw(orientationDegree: Float,pointAngle:Float) {


        Log.d("draw", "draw "+orientationDegree+isInBg)

        // Any one of these flags skips the frame, so no canvas is locked while the page is hidden,
        // destroyed or dismissing.
        if (this.mCircleBitmap == null || this.mPointBitmap == null) return
        if (controller.isPageDestroy) return
        if (isInBg) return
        if (isSurfaceDestroyed) return
        if (GameManager.isPreDissMiss) return

        val begin= System.currentTimeMillis()
        Log.d("draw", "draw22222222222222 "+orientationDegree+isInBg)

        try {
            mCanvas = lockCanvas()
            // lockCanvas returns null when no canvas can be locked; the finally block then posts
            // nothing.
            if (mCanvas == null) {
                return
            }
            //清空画布
            mCanvas?.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)
            val matrix = Matrix()
            // Rotates the wheel about its own center, then moves it down by topDiff so it sits
            // below the pointer strip.
            matrix.postRotate(orientationDegree,circleX,circleY)
            matrix.postTranslate(0f,  topDiff)
            mCanvas!!.drawBitmap(mCircleBitmap!!, matrix, bmPaint)

            val matrix2 = Matrix()
            // Rotating by 360 - pointAngle turns the pointer opposite to pointAngle, so 30 gives
            // 330°, which is 30° counterclockwise, about the point (pointX, topDiff) before it is
            // shifted to mPintBmX.
            matrix2.postRotate((360-pointAngle),pointX,topDiff)
            matrix2.postTranslate(this.mPintBmX,  0f)
            mCanvas!!.drawBitmap(mPointBitmap!!, matrix2, bmPaint)
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            if (mCanvas != null) {
                // Posting in finally releases the locked canvas even when drawing throws.
                unlockCanvasAndPost(mCanvas!!)
            }
            Log.d("draw", "ffffffffff " +(System.currentTimeMillis()-begin)+"  "+ Thread.currentThread().id)

        }


    }


}
