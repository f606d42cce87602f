/*
 * Drives a prize-wheel animation in software. startRun spins the wheel on a pooled background
 * thread, stepping a simulated clock in 2 ms ticks and using constant-acceleration formulas so the
 * wheel comes to rest on the sector mapped from the result's order. While it turns, dealPoint and
 * caculatePoint bend a pointer whenever the wheel passes a sector boundary, and recoveryPoint lets
 * the pointer spring back. Frames go out through angleCall on a single-thread executor, while
 * results, stops and collisions reach gameStatusCall through coroutines on Main or IO. A
 * not-yet-shown result is saved under a key-specific preference entry so it survives a restart,
 * and it is cleared once shown unless stopNow is set.
 */
package com.quararen.game.luckypan.view

import android.os.Build
import android.text.Html
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.quararen.game.GameManager
import com.quararen.game.R
import com.quararen.game.luckypan.result.LuckyResultDialog
import com.quararen.json.JsonUtil
import com.quararen.toast.ToastUtil
import com.quararen.ut.AppCache
import com.quararen.ut.SpUtil
import com.quararen.ut.helper.ActivityManager
import com.galmeto.base.bean.LuckyPanResult
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class GameController(key: String) {
    /**
     * Suffix of the preference entry that holds the unshown result, so each key keeps its own
     * copy.
     */
    var key: String

    /**
     * Total duration in ms of the current non-accelerated spin; startRun overwrites it for each
     * draw with the deceleration time plus the 1000 ms run-up.
     */
    private var runTime = 5000f //转动的时间
    /**
     * Pause in ms between consecutive draws of a multi-draw run; it is not applied after the last
     * draw.
     */
    private var eachDrawSpan = 2200L     //每次连抽的时间间隔
    private val cachedThreadPool: ExecutorService = Executors.newCachedThreadPool()
    /**
     * Created lazily by getSingleThreadExecutor; every frame sent through angleCall is queued
     * here, so frames run one at a time in submission order.
     */
    private var mSingleThreadExecutor: ExecutorService? = null
    /**
     * 定义滚盘的状态运行转态
     * */
    @Volatile
    var isRunning = false
        private set

    /**
     * 转动圈的总数量
     */
    var mItemCount = 7
        set(value) {
            field = value
        }

    /**
     * 抽奖模式
     * **/
    var luckDrawModel = 1

    /**
     * Result waiting to be shown; written by storeLuckyPanResult, restored in init, and set back
     * to null by clearLuckyPanResult.
     */
    var luckyPanResultUnShow: LuckyPanResult? = null
        private set

    /**
     * Frame callback taking the wheel angle and the pointer angle. It runs on the single-thread
     * executor, not on the main thread. The queued lambdas read both fields only when they run, so
     * a frame may carry values newer than those present when it was queued.
     */
    var angleCall: ((mCurrentAngle: Float, pointerAngle: Float) -> Unit)? = null

    /**
     * Keeps the result in memory and writes it as JSON to the "GameManager" preferences under
     * luckyPanResultUnShow plus key, which init reads back.
     */
    fun storeLuckyPanResult(luckyPanResultUnShow: LuckyPanResult) {
        Log.d("luckyPanResultUnShow", "storeLuckyPanResult")
        this.luckyPanResultUnShow = luckyPanResultUnShow
        SpUtil.get("GameManager")
            .saveData("luckyPanResultUnShow" + key, JsonUtil.toJson(luckyPanResultUnShow))
    }

    /**
     * Erases the stored result by saving an empty string, which init treats as nothing stored.
     * While stopNow is true the call does nothing, so a stopped run keeps its result for a later
     * restore.
     */
    fun clearLuckyPanResult() {
        if (!stopNow) {
            luckyPanResultUnShow = null
            Log.d("luckyPanResultUnShow", "clearLuckyPanResult")
            SpUtil.get("GameManager").saveData("luckyPanResultUnShow" + key, "")
        }

    }

    /**
     * Order value the code treats as no prize: getMaxValuesIndex falls back to it, and the
     * multi-draw dialog appears only when some total entry has a different order.
     */
    val unWinOder = 7


    /**
     * 中奖回调
     * */
    var gameStatusCall: GameStatusListerner? = null

    /**
     * Reloads a result saved before a restart; an empty or missing entry leaves
     * luckyPanResultUnShow null.
     */
    init {
        this.key = key
        //初始化数据,应对重启场景
        val data =
            SpUtil.get("GameManager").readString("luckyPanResultUnShow" + key)
        if (!TextUtils.isEmpty(data)) luckyPanResultUnShow =
            JsonUtil.fromJson(
                data,
                LuckyPanResult::class.java
            )
    }

    /**
     * When true, frames and the per-draw and final listener callbacks are skipped, while the spin
     * loop itself keeps computing. startRun resets it to false.
     */
    @Volatile
    var isPageDestroy = false

    /**
     * Marks the page as gone, lets queued frames finish for up to 500 ms, then forces shutdownNow
     * and drops the executor.
     */
    fun shutDownDrawRunnable() {
        isPageDestroy = true
        mSingleThreadExecutor?.shutdown()
        if (mSingleThreadExecutor == null || !mSingleThreadExecutor!!.awaitTermination(
                500,
                TimeUnit.MILLISECONDS
            )
        ) {
            mSingleThreadExecutor?.shutdownNow()
        }
        mSingleThreadExecutor = null
    }

    /**
     * Lazily creates the frame executor; after shutDownDrawRunnable has nulled it, the next call
     * starts a new one.
     */
    fun getSingleThreadExecutor(): ExecutorService {
        if (mSingleThreadExecutor == null) {
            mSingleThreadExecutor = Executors.newSingleThreadExecutor();

        }
        return mSingleThreadExecutor!!
    }

    /**
     * Callbacks arrive on different threads: onStart from the spin thread, onEachResult,
     * onTotalResult and onStop from a Main coroutine, and onPointCollision from an IO coroutine.
     */
    interface GameStatusListerner {
        fun onTotalResult(result: LuckyPanResult, isUseAccelerate: Boolean)
        fun onEachResult(result: LuckyPanResult, index: Int)
        fun onStart()
        fun onStop()
        fun onPointCollision()
    }

    /**
     * Checked on each tick. Setting it ends the spin loops early, suppresses the final callbacks
     * and toasts, and makes clearLuckyPanResult keep the saved result. startRun resets it.
     */
    var stopNow = false

    /**
     * Sector width in degrees, e.g. 360/7 ≈ 51.43 for the default seven items. startRun refuses to
     * run when mItemCount is 0.
     */
    val eachAngle: Float
        get() = 360f / mItemCount

    /**
     * 设置控件动态属性变化值
     *
     */
    private var pointDamping = -30f //转盘运动的加速度

    private val defaultpoinV0 = 0.18f//默认指针点的弹起速度
    /**
     * Pointer spring-back speed in degrees per count. It is set to the wheel speed at the last
     * collision, or to defaultpoinV0 by recoveryPoint after an accelerated spin.
     */
    private var poinV0 = 0f//指针点的弹起速度

    /**
     * caculatePoint multiplies the wheel travel since the last collision by this value to get the
     * pointer angle, capped at maxPointAngle.
     */
    private var radiusRatio = 5.2f//指针尖角的弯曲角度系数

    private val maxPointAngle = 80f//尖角最大角度

    //指针运动
    var pointAngle = 0f
        private set
    private val pointDampingReal: Float
        get() = pointDamping * 50

    //当前转盘转动的角度
    var mCurrentAngle = 0f
        private set

    private var lastPoinTime = 0f //上次碰撞的时间
    private var lastMaxTime = 0f
    /**
     * Unwrapped wheel angle at the last collision. dealPoint measures the next boundary crossing
     * from it, and caculatePoint bends the pointer by the travel since it.
     */
    private var lastMainPoint = 0f //上次碰撞的指针角度

    /**
     * Picks the target for the single accelerated spin: the first total entry's order if it
     * differs from unWinOder, otherwise unWinOder, including when total is empty.
     */
    private fun getMaxValuesIndex(result: LuckyPanResult): Int {
        if (result.total.isNotEmpty()) {
            if (result.total.get(0).order != unWinOder) return result.total.get(0).order
        }
        return unWinOder
    }

    /**
     * 开始运行的结果，可以是单次，也可以是连抽的结果
     * **/
    fun startRun(
        result: LuckyPanResult,
        drawCount: Int,
        toUseAccelerate: Boolean
    ) {

        isPageDestroy = false
        // Acceleration applies only to multi-draw runs; a single draw with toUseAccelerate still
        // takes the per-draw path.
        var isUseAccelerate: Boolean = (toUseAccelerate && drawCount > 1)
        // A call made while a run is in progress, or with an empty wheel, is ignored.
        if (isRunning || mItemCount == 0) {
            return
        }
        isRunning = true
        stopNow = false
        // The whole spin, with its pacing sleeps and the waits between draws, runs on one pool
        // thread, so the caller returns at once.
        cachedThreadPool.execute {
            var changeToAccelerate = false
            var tempCaculateAngle: Float
            if (!isUseAccelerate) {//不使用加速
                var dampingRealTemp = 0f
                for (currentDrawOrder in 0 until drawCount) {//当前抽的第几位
                    gameStatusCall?.onStart()
                    // onStart fires before this check, so a run that switches to acceleration
                    // reports one more start before leaving the loop.
                    if (stopNow || changeToAccelerate) {
                        break
                    }
                    var willStopAngle: Float
                    //得到当前结果
                    var maxValues = getReverseOrder(result.list.get(currentDrawOrder).order)
                    //计算最后旋转角度
                    mCurrentAngle %= 360f
                    //（目标角度到起始位置角度） 角度
                    val angle2Place0 = (360f - mCurrentAngle) % 360f
                    //当前结果角度v0
                    willStopAngle = eachAngle * maxValues

                    //提供角度随机
                    val randomAngle: Int = (Math.random() * eachAngle / 3).toInt()
                    // Random offset of 0 up to a third of a sector, added when even and subtracted
                    // when odd. With seven items it ranges from 0 to 17 degrees.
                    willStopAngle = if (randomAngle % 2 == 0) {
                        willStopAngle + randomAngle
                    } else {
                        willStopAngle - randomAngle
                    }
                    if (willStopAngle < 0) {
                        willStopAngle = 360 - willStopAngle
                    }
                    // Travel for the deceleration phase: forward to zero, then on to the target,
                    // plus six full turns. angle2Place0 brings the start to a multiple of 360 and
                    // the run-up adds 4320 (12 turns), so the simulated end angle modulo 360
                    // equals willStopAngle.
                    val sumAngel = willStopAngle + angle2Place0 + 360 * 6
                    //减速阶段的初速度
                    val v0 = 1.44f
                    //减速所需的时间
                    val powATime = sumAngel / (v0 / 2)
                    val a = -v0 / powATime
                    //加速阶段结束时的角度
                    tempCaculateAngle = 4320f
                    //计算加速度的大小
                    val aAddV = 4320f / (1000000f / 2)
                    pointDamping = a
                    val angleTmp = mCurrentAngle
                    runTime = powATime + 1000


                    // Simulated clock in ms, advanced by 2 per tick; it drives both the angle
                    // formulas and dealPoint.
                    var currentTTime = 0
                    /**
                     * 模拟加速和减速的的过程
                     * s = 0.5at2+ v0t */
                    while (currentTTime <= runTime + 1000 && !stopNow) {
                        // If the global accelerate flag turns on during a multi-draw run, this
                        // spin is abandoned and changeToUseAccelerate finishes the whole run in
                        // one spin, starting from the current speed held in dampingRealTemp.
                        if (!isUseAccelerate && GameManager.useAccelerate && drawCount > 1) {//点击加速了，直接跳出循环
                            changeToAccelerate = true
                            break
                        }

                        // Run-up: angle = angleTmp + aAddV·t²/2. dampingRealTemp holds the current
                        // speed, which is passed to dealPoint and, on a switch, to
                        // changeToUseAccelerate.
                        if (currentTTime <= 1000) {//先加速
                            dampingRealTemp = currentTTime * aAddV
                            tempCaculateAngle =
                                dampingRealTemp * currentTTime / 2 + angleTmp
                            mCurrentAngle = tempCaculateAngle
                        }

                        // Deceleration starts from the run-up end angle at speed v0 and follows s
                        // = v0·t1 + a·t1²/2 until runTime, where the speed reaches zero.
                        if (currentTTime <= runTime && currentTTime > 1000) {//1秒之后开始减速
                            val t1 = currentTTime - 1000
                            mCurrentAngle = tempCaculateAngle + (v0 * t1 + a * 0.5f * t1 * t1)
                            dampingRealTemp = t1 * a + v0
                        }

                        if (currentTTime <= runTime) {
                            dealPoint(
                                currentTTime.toFloat(),
                                dampingRealTemp
                            )
                            currentTTime += 2
                            val mod = 26
                            // Every 13 ticks (26 simulated ms) a frame is queued and the thread
                            // sleeps 26 ms, so the simulated clock roughly tracks wall time.
                            if (currentTTime % mod == 0) {
                                if (!isPageDestroy) {
                                    getSingleThreadExecutor().execute {
                                        angleCall?.invoke(
                                            mCurrentAngle,
                                            pointAngle
                                        )
                                    }
                                }
                                Thread.sleep(26)
                            }
                        } else {
                            break
                        }
                    }
                    // Snaps to the exact target, since the last tick stops at or before runTime,
                    // and then springs the pointer back.
                    if (!changeToAccelerate) {//切换到加速的话，会重新计算
                        //停留在本轮的结果位置
                        mCurrentAngle = willStopAngle
                        if (!isPageDestroy) {
                            getSingleThreadExecutor().execute {
                                angleCall?.invoke(
                                    mCurrentAngle,
                                    pointAngle
                                )
                            }
                        }
                        if (pointAngle >= 0f) {
                            recoveryPoint(false)
                        }
                        //获取每一轮中奖信息
                        val temp = currentDrawOrder
                        // The per-draw result goes to the listener on Main right away, and its
                        // message toast follows 1 s later while the spin thread moves on.
                        GlobalScope.launch(Dispatchers.Main) {
                            if (!isPageDestroy) {
                                gameStatusCall?.onEachResult(result, temp)
                            }
                            delay(1000)
                            showGameToast(result.list.get(temp).msg)
                        }

                        if (currentDrawOrder < drawCount - 1) {
                            Thread.sleep(eachDrawSpan)
                        }
                    }

                }
                // changeToUseAccelerate runs on this same spin thread, so isRunning stays true and
                // the final callbacks report isUseAccelerate as true.
                if (changeToAccelerate) {//切换到加速的话，会重新计算
                    isUseAccelerate = true
                    //加速抽奖
                    changeToUseAccelerate(result, dampingRealTemp)
                }
            } else {//使用加速
                gameStatusCall?.onStart()
                //得到当前结果
                var tempMaxValuesIndex = getMaxValuesIndex(result)
                // Accelerated path: one spin for the whole run, aimed at the sector chosen by
                // getMaxValuesIndex.
                var maxValues = getReverseOrder(tempMaxValuesIndex)
                //计算最后旋转角度
                mCurrentAngle %= 360f
                //（目标角度到起始位置角度） 角度  最终角度
                val angle2Place0 = (360f - mCurrentAngle) % (360f)
                //当前结果角度v0
                var willStopAngle = eachAngle * maxValues
                //提供角度随机
                val randomAngle: Int = (Math.random() * eachAngle / 3).toInt()
                willStopAngle = if (randomAngle % 2 == 0) {
                    willStopAngle + randomAngle
                } else {
                    willStopAngle - randomAngle
                }
                //计算指针转动的角度和时间
                if (willStopAngle < 0) {
                    willStopAngle = 360 - willStopAngle
                }
                val sumAngel = willStopAngle + angle2Place0 + 360 * 6
                // Uniform acceleration from rest, chosen so that 0.5·a·2000² = sumAngel and the
                // wheel lands on the target after exactly 2000 ms. E.g. sumAngel 2677 gives a ≈
                // 0.00134 deg/ms² and a final speed of about 2.68 deg/ms.
                val a = sumAngel / (2000 * 1000)
                pointDamping = -a
                //计算指针在给定的时间内转动到目标结果位置，需要的角加速度
                val angleTmp = mCurrentAngle
                var currentTime = 0
                while (currentTime <= 2000 && !stopNow) {
                    if (currentTime <= 2000) {
                        mCurrentAngle = angleTmp + 0.5f * a * (currentTime) * (currentTime)
                        dealPoint(
                            currentTime.toFloat(),
                            a * currentTime
                        )
                        currentTime += 2
                        val mod = 20
                        // Here a frame is queued and the thread sleeps every 20 simulated ms (10
                        // ticks).
                        if (currentTime % mod == 0) {
                            if (!isPageDestroy) {
                                getSingleThreadExecutor().execute {
                                    angleCall?.invoke(
                                        mCurrentAngle,
                                        pointAngle
                                    )
                                }
                            }
                            Thread.sleep(20)
                        }
                    } else {
                        break
                    }
                }
                //停留在本轮的结果位置
                mCurrentAngle = willStopAngle
                if (!isPageDestroy) {
                    getSingleThreadExecutor().execute {
                        angleCall?.invoke(
                            mCurrentAngle,
                            pointAngle
                        )
                    }
                }
                if (pointAngle >= 0f) {
                    recoveryPoint(true)
                }
            }
            // Cleared before the Main-thread results run, so a new startRun may begin while the
            // dialog or toast is still pending.
            isRunning = false
            if (!stopNow) {
                GlobalScope.launch(Dispatchers.Main) {
                    if (!isPageDestroy) {
                        gameStatusCall?.onTotalResult(result, isUseAccelerate)
                        gameStatusCall?.onStop()
                    }
                    // Per-draw runs already showed each result through onEachResult and its toast,
                    // so only the stored copy is cleared.
                    if (!isUseAccelerate) {
                        //单次抽奖直接显示的都在回调里面做处理
                        clearLuckyPanResult()
                        return@launch
                    }
                    //判断中的东西是否都中奖
                    var hasNotWin = false
                    // hasNotWin ends up true when any total entry has an order other than
                    // unWinOder, and only then is the dialog shown.
                    for (resultBean in result.total) {
                        if (resultBean.order != unWinOder) hasNotWin = true
                    }
                    // When no entry won, the first draw's message is shown as a toast after 1 s
                    // instead of a dialog.
                    if (!hasNotWin) {
                        val msg = result.list.get(0).msg
                        if (!TextUtils.isEmpty(msg)) {
                            delay(1000)
                            showGameToast(msg)
                        }
                        clearLuckyPanResult()
                        return@launch
                    }

                    // The dialog needs a FragmentManager from the foreground activity; without an
                    // AppCompatActivity the result is discarded.
                    val activity = ActivityManager.get().currentActivity()
                    if (activity !is AppCompatActivity) {
                        clearLuckyPanResult()
                        return@launch
                    }

                    var fragmentManager =
                        activity.supportFragmentManager ?: return@launch
                    //连抽默认会开启加速，连抽并且中奖才弹窗

                    //延时一秒弹窗
                    delay(1000)
                    // Shown 1 s after the stop; the stored result is cleared right after the
                    // dialog is shown.
                    LuckyResultDialog.newInstance(result).show(fragmentManager, "gameresult")
                    clearLuckyPanResult()

                }
            }
        }
    }


    /**
     * 如果使用，且使用加速动画
     * **/
    private fun changeToUseAccelerate(result: LuckyPanResult, originaV: Float) {
        //得到当前结果
        var maxValues = getReverseOrder(getMaxValuesIndex(result))
        //计算最后旋转角度
        mCurrentAngle %= 360f
        //（目标角度到起始位置角度） 角度
        val angle2Place0 = (360f - mCurrentAngle) % (360f)
        //当前结果角度v0
        var willStopAngle = eachAngle * maxValues

        //提供角度随机
        val randomAngle: Int = (Math.random() * eachAngle / 3).toInt()
        willStopAngle = if (randomAngle % 2 == 0) {
            willStopAngle + randomAngle
        } else {
            willStopAngle - randomAngle
        }
        if (willStopAngle < 0) {
            willStopAngle = 360 - willStopAngle
        }

        // Travel to the target including 18 extra turns, covered in 2000 ms starting from the
        // current speed originaV.
        val sumAngel = angle2Place0 + willStopAngle + 360 * 18
        // From s = v·t + a·t²/2 with t = 2000: a = (sumAngel − 2000·originaV)/2000². E.g. a switch
        // at 1.44 deg/ms with sumAngel 7000 gives a ≈ 0.00206. A switch near the end of the run-up
        // at 8.64 deg/ms gives 7000 − 17280 < 0, so the wheel decelerates instead.
        val a = (sumAngel - (2000 * originaV)) / (2000 * 1000)
        pointDamping = -a
        //计算指针在给定的时间内转动到目标结果位置，需要的角加速度
        var currentTime = 0
        val angleTmp = mCurrentAngle
        while (currentTime <= 2000 && !stopNow) {
            if (currentTime <= 2000) {
                mCurrentAngle =
                    angleTmp + (originaV * currentTime) + (0.5f * a * (currentTime) * (currentTime))
                // dealPoint gets the instantaneous speed originaV + a·t, which decides whether
                // collisions use the fast-wheel rule.
                dealPoint(
                    currentTime.toFloat(),
                    originaV + (a * currentTime)
                )
                currentTime += 2
                val mod = 20
                if (currentTime % mod == 0) {
                    if (!isPageDestroy) {
                        getSingleThreadExecutor().execute {
                            angleCall?.invoke(
                                mCurrentAngle,
                                pointAngle
                            )
                        }
                    }

                    Thread.sleep(20)
                }
            } else {
                break
            }
        }
        //停留在本轮的结果位置
        mCurrentAngle = willStopAngle
        if (!isPageDestroy) {
            getSingleThreadExecutor().execute {
                angleCall?.invoke(
                    mCurrentAngle,
                    pointAngle
                )
            }
        }

        if (pointAngle >= 0f) {
            recoveryPoint(true)
        }
    }


    /**
     * 回弹指针角度
     */
    private fun recoveryPoint(isUseAccelerate: Boolean) {
        // Springs the pointer linearly back to zero from its current angle at poinV0 degrees per
        // count, queuing a frame and sleeping 1 ms on each pass, then ends the collision state.
        val angleTmp = pointAngle
        var currentTime = 0
        while (pointAngle > 0) {
            if (isUseAccelerate) poinV0 = defaultpoinV0//如果使用了加速抽奖这个值需要重置
            pointAngle = (angleTmp - (poinV0 * currentTime))
            if (pointAngle <= 0) {
                pointAngle = 0f
            }
            currentTime++
            if (!isPageDestroy) {
                getSingleThreadExecutor().execute {
                    angleCall?.invoke(mCurrentAngle, pointAngle)
                }
            }
            Thread.sleep(1)
            // The count rises twice per pass, so each pass lowers the pointer by 2·poinV0; at the
            // reset speed of 0.18, a 40° pointer needs about 111 passes.
            currentTime++
        }
        dealOnecePoint = false
    }

    /**
     * True from a collision until the pointer is back at rest; while it is set, dealPoint
     * recomputes the pointer angle on every call.
     */
    private var dealOnecePoint = false//判断是否已经在碰撞过程了中，如果是不在处理碰撞


    /**
     * 添加角度
     * */
    fun addAngle(angle: Float) {
        // Manual rotation: the angle is changed directly, the pointer is checked with touch rules
        // (speed 0, time 1), and then one frame is queued.
        mCurrentAngle += angle
        //在获取新的指针角度
        dealPoint(1f, 0f, true)
        if (!isPageDestroy) {
            getSingleThreadExecutor().execute {
                angleCall?.invoke(
                    mCurrentAngle,
                    pointAngle
                )
            }
        }
    }

    /**
     * 获取指针角度
     * */
    private fun dealPoint(currentTime: Float, dampingrealtemp: Float, byTouch: Boolean = false) {
        // Time 0 is the first tick, before the wheel has moved, so no collision is checked.
        if (currentTime == 0f) {
            return
        }
        val ceach = eachAngle
        var c1 = mCurrentAngle % 360f
        val tempLast = lastMainPoint % 360f
        //是否需要越过一个角度
        val shouldOverMaxAngle = (if (c1 > tempLast) c1 else c1 + 360) - tempLast
        // True when the wheel's position within its sector, shifted by half a sector, is within 5°
        // of the current pointer angle.
        val isMin =
            Math.abs((ceach / 2 + mCurrentAngle) % ceach - pointAngle) < 5f
        val hasOverMaxAngle = shouldOverMaxAngle >= ceach
        // A fast wheel (speed at least defaultpoinV0) needs only one of the two tests; touch input
        // or a slow wheel needs both.
        val hitFlag =
            if (!byTouch && !(dampingrealtemp < defaultpoinV0)) isMin || hasOverMaxAngle else isMin && hasOverMaxAngle
        if (hitFlag) {
            // The collision listener runs on an IO coroutine, not on the spin thread or Main.
            GlobalScope.launch(Dispatchers.IO) {
                gameStatusCall?.onPointCollision()
            }
            lastPoinTime = currentTime
            lastMainPoint = mCurrentAngle
            dealOnecePoint = true
            // The wheel speed at impact becomes the pointer's spring-back speed for recoveryPoint.
            poinV0 = dampingrealtemp
            Log.d("pointAngleTemp", "pointAngleTemp 撞到 ${dampingrealtemp}")
        }
        //如果碰到指针了，计算指针的角度
        if (dealOnecePoint) {
            caculatePoint(currentTime, byTouch)
        }
    }

    /**
     * 计算指针尖角角度
     * 返回值表示尖锐角状态下是否碰到了最大角。true表示撞到了最大角
     */
    private fun caculatePoint(currentTime: Float, byTouch: Boolean = false): Boolean {
        // Unwrapped travel since the last collision; e.g. 10° of travel gives a pointer angle of
        // 52°.
        val t = mCurrentAngle - lastMainPoint
        val tempAngle = t * radiusRatio
        if (tempAngle > maxPointAngle) {
            // For touch, the pointer is walked down by 5° every 10 ms on the frame executor,
            // stopping early if a spin starts.
            if (byTouch) {//如果是用手触屏到达边界，触到边界直接回弹
                getSingleThreadExecutor().execute {
                    while (pointAngle > 0f && !isRunning) {
                        pointAngle -= 5f
                        if (pointAngle <= 0f) {
                            pointAngle = 0f
                        }
                        angleCall?.invoke(
                            mCurrentAngle,
                            pointAngle
                        )
                        Thread.sleep(10)
                    }

                }
            } else {
                //最大值回弹
                lastMaxTime = currentTime
                // Past the cap, the pointer falls back by 0.3° per degree over 80: t = 20 gives
                // 104 → 72.8°. It reaches 0 and ends the collision once tempAngle is at least
                // about 346.7, roughly 66.7° of wheel travel.
                var tempPointAngle = maxPointAngle - (tempAngle - maxPointAngle) * 0.3f
                if (tempPointAngle <= 0f) {
                    dealOnecePoint = false
                    tempPointAngle = 0f
                }
                pointAngle = tempPointAngle
            }
            return true
        }
        pointAngle = tempAngle
        return false
    }

    /**
     * Shows a message as a toast unless the run was stopped or the message is empty.
     */
    fun showGameToast(str: String) {
        if (stopNow) return
        if (TextUtils.isEmpty(str)) return
        // The toast layout is inflated only to build the text; what is passed to ToastUtil is
        // tvTip.text.
        val gameToast = LayoutInflater.from(AppCache.getContext())
            .inflate(R.layout.game_toast, null)
        val tvTip = gameToast.findViewById<TextView>(R.id.tvTip)
        tvTip.text = str
        val itemWinTip = AppCache.getContext().getString(R.string.win_tip);
        // Messages with exactly two parts around the win tip get the part after it coloured, on
        // API 24 and later. The toast is shown in either case.
        if (str.contains(itemWinTip)) {
            val temp = str.split(itemWinTip);
            if (temp.size == 2 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                tvTip.text = Html.fromHtml(
                    "${itemWinTip}&nbsp<font color='#FF545E'>${temp[1]}</font>",
                    Html.FROM_HTML_MODE_LEGACY
                )
            }
        }
        ToastUtil.show(AppCache.getContext(), tvTip.text)
    }


    fun addAngleTouchEnd() {
    }


    /**
     * Maps a result order to the sector index the wheel stops on; e.g. order 3 → index 5 → 5·51.43
     * ≈ 257° with seven items.
     */
    private fun getReverseOrder(order: Int): Int {
        // Any order not listed below, including 2, maps to index 6.
        var index = 6;
        when (order) {
            1 -> index = 0
            3 -> index = 5
            4 -> index = 4
            5 -> index = 3
            6 -> index = 2
            7 -> index = 1
        }
        return index
    }
}
