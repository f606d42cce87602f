/*
 * Runs a lucky-wheel game page: a tap on the start button, or a drag on the wheel view, asks the
 * view model to buy a draw, and the purchase result comes back through buyTurnplateLiveData. That
 * result is stored on the shared controller, spun by it, and passed to host callbacks that refresh
 * coins and show a gift animation. The controller reports spin events through the listener set in
 * onActivityCreated, which plays sounds and the win WebP animation; when that animation stops, the
 * start button works again. A separate energy LiveData fills a progress bar and spins a prize icon
 * once the bar is full. Subclasses supply key, the balance check, the draw count and the free
 * flag, and key must be ready before the controller is first read.
 */
package com.quararen.game.luckypan.page

import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Observer
import com.facebook.fresco.animation.drawable.AnimatedDrawable2
import com.facebook.fresco.animation.drawable.AnimationListener
import com.quararen.game.GameManager
import com.quararen.game.R
import com.quararen.game.luckypan.GameConfig
import com.quararen.game.luckypan.LuckyPanViewModel
import com.quararen.game.luckypan.result.LuckyResultDialog
import com.quararen.game.luckypan.view.GameController
import com.quararen.logger.LogUtil
import com.quararen.toast.ToastUtil
import com.quararen.ut.AppCache
import com.galmeto.base.BaseFragment
import com.galmeto.base.BuryPointHelper
import com.galmeto.base.bean.GiftAnimationModel
import com.galmeto.base.bean.LuckyPanResult
import com.galmeto.base.bean.event.MessageEvent
import com.galmeto.base.constants.AppConstant
import com.galmeto.base.dialog.CommonTipDialog
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.helper.soundpool.MediaManager
import com.galmeto.base.service.recharge.RechargeType
import com.galmeto.base.utils.RechargeHelper
import com.galmeto.base.utils.Utility
import java.math.RoundingMode
import java.text.DecimalFormat
import kotlinx.android.synthetic.main.game_lucky_page.*
import org.greenrobot.eventbus.EventBus

/**
 * Subclasses fix the view model type and supply key and the abstract hooks; key picks the
 * controller from GameManager and is also passed to the view model and the wheel view.
 */
abstract class AbsLuckyPageFragment<T : LuckyPanViewModel> : BaseFragment<T>() {

    /**
     * Set in onDestroy; every controller status callback checks it so that no view is touched once
     * the fragment is gone, because the controller comes from GameManager, not from this fragment.
     */
    private var isDestroy: Boolean = false
    /**
     * Read lazily by controller, compared with "3" for the gift name and turned into an Int for
     * the purchase, so it must hold a numeric string.
     */
    abstract var key: String

    /**
     * Checked only when getIsFree() is not 1; false opens the recharge dialog instead of playing.
     */
    abstract fun checkMoney(): Boolean
    //init free view ,should implementation in sub luckIcon
    abstract fun initFreeView()
    //get draw num.should implementation in childFragment.
    abstract fun getDrawNum(mLuckyDrawModel: Int): Int
    /**
     * 1 means free: the balance check is skipped, and the value is also forwarded to buyTurnplate.
     */
    abstract fun getIsFree(): Int
    var liverId = 0
        get() {
            return field
        }
        set(value) {
            field = value
        }
    /**
     * Sum of the positive angle steps of one drag, reset on ACTION_DOWN; if it passes 30 degrees
     * when the finger lifts, the drag counts as a tap on start.
     */
    var touchAngle = 0f
    /**
     * Resource loaded into webp_progress by startPlay; 0 means nothing is loaded.
     */
    open var progress = 0

    /**
     * Resolved through key on first access, so reading it before key is set would look up the
     * wrong controller.
     */
    protected val controller by lazy {
        GameManager.getGameController(key)
    }
    var order_num = 0//充值的时候跳转携带的参数
    /**
     * Sent as otherUid in the gift model; note that initData stores the "auid" argument in
     * liverId, not here.
     */
    var auid = 0


    /**
     * 显示礼物动画回调
     */
    var showGiftAnimaCall: ((giftAnimationModel: GiftAnimationModel) -> Unit)? = null

    /**
     * 刷新金币回调
     */
    var refreshCoinCall: (() -> Unit)? = null

    override fun requestLayoutId(): Int {
        return R.layout.game_lucky_page
    }

    /**
     * Bundle.getInt gives 0 for absent keys, so missing arguments leave liverId and order_num at
     * 0.
     */
    override fun initData(argments: Bundle?) {
        argments?.also {
            liverId = it.getInt("auid")
            order_num = it.getInt("order_num")
        }
    }

    /**
     * The listener is installed here and removed in onDestroy so that the controller no longer
     * calls back into this fragment.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        controller.gameStatusCall = object : GameController.GameStatusListerner {
            // Each single stop plays the stop sound, if music is on, and the win highlight.
            override fun onEachResult(mStopInfo: LuckyPanResult, index: Int) {
                if (isDestroy) return
                if (GameManager.needBgMusic) MediaManager.playSound(GameConfig.EFFECT_LUCKY_STOP)
                loadWebP()
            }

            // For an accelerated run, the sound and the highlight play once here for the total
            // instead of per stop.
            override fun onTotalResult(mStopInfo: LuckyPanResult, isUseAccelerate: Boolean) {
                if (isDestroy) return
                if (GameManager.needBgMusic && isUseAccelerate) MediaManager.playSound(GameConfig.EFFECT_LUCKY_STOP)
                if (isUseAccelerate)
                    loadWebP()
            }

            override fun onStop() {
                if (isDestroy) return
            }

            override fun onPointCollision() {
                if (isDestroy) return
                if (GameManager.needBgMusic) GameManager.startPointMusic()
            }

            // Start stays unclickable until a win animation stop listener in loadWebP sets it
            // clickable again.
            override fun onStart() {
                if (isDestroy) return
                ivStart.isClickable = false
                if (GameManager.needBgMusic) MediaManager.playSound(GameConfig.EFFECT_LUCKY_START)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        isDestroy = true
        controller.gameStatusCall = null
    }

    /**
     * Clears stopNow and, if a stored result has not been shown and the wheel is idle, shows it as
     * a toast or a dialog before the wheel config is requested.
     */
    override fun setViewData(savedInstanceState: Bundle?) {
        controller.stopNow = false
        controller.luckyPanResultUnShow?.takeIf { !controller.isRunning }?.let {
            var hasWin = false
            // A result counts as a win if any total entry has an order other than unWinOder; if
            // every entry equals unWinOder, the first list message, or a fallback text, is
            // toasted.
            it.total.forEach {
                if (it.order != controller.unWinOder) {
                    hasWin = true
                }
            }
            if (!hasWin) {//有道具没显示弹框 而且是未中奖 直接toast 提示
                val talk = it.list[0].msg
                controller.clearLuckyPanResult()
                controller.showGameToast(if (TextUtils.isEmpty(talk)) "很遗憾，本次未获得奖励" else talk)
            }else{
                // The dialog opens after 500 ms, and the stored result is cleared only inside that
                // delayed block; the no-win path clears it at once.
                ivStart.postDelayed({
                    LuckyResultDialog.newInstance(it).apply {
                        this.show(this@AbsLuckyPageFragment.childFragmentManager)
                    }
                    controller.clearLuckyPanResult()
                }, 500)
            }
        }
        // The wheel config for this key is requested every time view data is set.
        viewModel.getTurnplateTechfit(key)
    }


    /**
     * The positive button records a statistic and starts a game-type recharge carrying liverId and
     * order_num; the other callbacks only call their defaults.
     */
    private fun showRechargeTip() {
        CommonTipDialog.TipBuild()
            .isNeedCancelBtn(true)
            .setContent("金币余额不足，是否前往充值")
            .setPositiveText("去充值")
            .setTittle("")
            .setListener(object : BaseDialogFragment.BaseDialogListener {
                override fun onDialogNegativeClick(fragment: DialogFragment?, any: Any?) {
                    super.onDialogNegativeClick(fragment, any)
                }

                override fun onDialogPositiveClick(dialog: DialogFragment, any: Any) {
                    super.onDialogPositiveClick(dialog, any)
                    BuryPointHelper.buryStatistic(78)
                    RechargeHelper.pay(
                        liverId.toString(),
                        order_num,
                        RechargeType.Game,
                        AppConstant.LiveRoomType.inLiveRoom,
                        79,
                        childFragmentManager
                    )
                }

                override fun onDismiss(fragment: DialogFragment?, any: Any?) {
                    super.onDismiss(fragment, any)
                }
            }).build().applyCancelable(true).show(childFragmentManager)
    }

    /**
     * Hides the three free labels; a subclass's initFreeView may show them again.
     */
    fun freeGone() {
        tv_luck_one.visibility=View.GONE
        tv_luck_two.visibility=View.GONE
        tv_luck_three.visibility=View.GONE
    }

    override fun observeLiveData() {
        //能量条进度
        viewModel.energyProcessLiveData.observe(this, Observer {
            // Values above 1 are clamped to 1.0 and shown with two decimals, so 0.5 becomes
            // "50.00%".
            it?.let { f ->
                var p: Double = if (f > 1.0) 1.0 else f.toDouble()
                val df = DecimalFormat("0.00")
                df.roundingMode = RoundingMode.HALF_DOWN

                val layoutParams = ivEnergySecondProgress.layoutParams
                tvProgress.text = "${df.format(p * 100)}%"
                // The overlay covers the unfilled part: with p = 0.25 on a 400 px card it gets 300
                // px. Before layout the card width is 0, so the overlay width is 0 too.
                layoutParams.width =
                    ((1 - p) * cardEnergySecondProgress.width).toInt()
                ivEnergySecondProgress.layoutParams=  layoutParams
                ivEnergySecondProgress.requestLayout()
                // checkStopPrizeAnimal writes 0.0 back to this LiveData, which calls this observer
                // again with p = 0; that second call returns early because the icon is enabled by
                // then.
                if (p >= 1.0) {
                    startPrizeAnimal()
                } else {
                    checkStopPrizeAnimal()
                }
            }
        })
        //显示披荆斩棘结果动画
        viewModel.buyTurnplateLiveData.observe(this, Observer {
            // The result is stored on the controller before the spin starts, and setViewData shows
            // any result that is still stored.
            it?.let {
                controller.storeLuckyPanResult(it.luckyPanResult)
                refreshCoinCall?.invoke()
                controller.startRun(it.luckyPanResult, it.drawNum, GameManager.useAccelerate)

                // Builds the gift event for the host: the amount is the draw count, the image and
                // bonus fields come from the result info, and the name depends on whether key is
                // "3".
                showGiftAnimaCall?.also { call ->
                    call.invoke(GiftAnimationModel().apply {
                        id = "1"
                        giftCount = 1
                        this.giftAmount = it.drawNum
                        is_luck = false
                        multi_click = false
                        coinType = "0"
                        isUp = "1"
                        category = "1"
                        cid = "1"
                        img = it.luckyPanResult.info.image
                        name = if(key=="3") "闪亮之星" else "幸运之星"

                        userName = UserInfoManager.getUserInfo()!!.nickname
                        userIconUrl = UserInfoManager.getUserInfo()!!.avatar
                        vipLevel = UserInfoManager.getUserInfo()!!.vip.level
                        grab_shell_price = "0"
                        uid = UserInfoManager.getUserInfo()!!.uid
                        level = UserInfoManager.getUserInfo()!!.level.toString()
                        otherUid = auid.toString()
                        otherName = ""
                        data = GiftAnimationModel.DataBean().apply {
                            medals = ""
                            announce = ""
                            mutil = ""
                            remainCoins = ""
                            showMsg = ""
                            dailyShell = it.luckyPanResult.info.dailyShell
                            chargeAssign = it.luckyPanResult.info.chargeAssign
                            day = it.luckyPanResult.info.day
                        }
                    })
                }

            }
        })
    }

    /**
     * isEnabled works as the running flag here: false means the spin animation is on. This is
     * called on every update at or above 1.0.
     */
    private fun startPrizeAnimal() {
        ivPrizeAnimal.isEnabled = false
        ivPrizeAnimal.visibility = View.VISIBLE
        ivPrizeAnimal.startAnimation(prizeAnimal)
    }

    /**
     * The early return covers the case where no spin was started, so an ordinary progress update
     * costs nothing.
     */
    private fun checkStopPrizeAnimal() {
        if (ivPrizeAnimal.isEnabled) return
        else {
            ivPrizeAnimal.isEnabled = true
            prizeAnimal.apply {
                cancel()
            }
            ivPrizeAnimal.clearAnimation()
            ivPrizeAnimal.visibility = View.GONE
            viewModel.energyProcessLiveData.value = 0.0
        }
    }

    /**
     * One full linear turn about the view centre per second; a repeatCount of -1
     * (Animation.INFINITE) repeats it until it is cancelled.
     */
    private val prizeAnimal by lazy {
        val animation =
            RotateAnimation(
                0.0f, 360.0f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f
            )
        animation.fillAfter = true
        animation.repeatCount = -1
        animation.duration = 1000
        animation.interpolator = LinearInterpolator()
        animation
    }

    override fun initView(rootView: View) {

        // The wheel view follows the fragment lifecycle and gets the same key as the controller.
        lifecycle.addObserver(vLuckyPanView)
        vLuckyPanView.setKey(key)
        // If the room has ended, a toast is shown; a running wheel ignores the tap; a free draw
        // plays at once; otherwise checkMoney decides between playing and the recharge tip.
        ivStart.setOnClickListener {
            if (GameManager.isRoomEnd){//直播结束,不能再玩游戏
                LogUtil.e("直播已结束,切换直播间才能再次游戏")
                ToastUtil.show(AppCache.getContext(),"切换直播间才能再次游戏")
                return@setOnClickListener
            }
            if (!controller.isRunning) {
                if(getIsFree()==1){//免费，不检查余额
                    startPlay()
                }else{
                    if (!checkMoney()) {//没钱去充值
                        showRechargeTip()
                    } else {
                        startPlay()
                    }
                }
            }
        }

        freeGone()

        // These modes are read only later, in startPlay, through getDrawNum.
        rl_luck_one.setOnClickListener {
            controller.luckDrawModel = 1
            initFreeView()
        }

        rl_luck_two.setOnClickListener {
            controller.luckDrawModel = 2
            initFreeView()
        }

        rl_luck_three.setOnClickListener {
            controller.luckDrawModel = 3
            initFreeView()
        }

        // Touches are taken only while the wheel is idle and start is clickable; returning false
        // otherwise leaves them to the view itself.
        vLuckyPanView.setOnTouchListener(object : View.OnTouchListener {
            var lastX = 0f
            var lastY = 0f
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                if (GameManager.isRoomEnd){//直播结束
                    return false
                }
                val luckyPanView = vLuckyPanView
                val shouldIntercept =
                    !controller.isRunning && ivStart.isClickable
                if (shouldIntercept) {
                    event?.also {
                        when (it.action) {
                            // GAME_RUNNING is posted on down and GAME_END on up or cancel, so
                            // subscribers see each drag begin and end.
                            MotionEvent.ACTION_DOWN -> {
                                lastX = it.x
                                lastY = it.y
                                touchAngle = 0f
                                EventBus.getDefault().post(MessageEvent("GAME_RUNNING"))
                            }
                            MotionEvent.ACTION_MOVE -> {
                                val x = event.x
                                val y = event.y
                                var tempAngle = 0f
                                // When either point lies on the vertical line through the centre,
                                // the step stays 0, which avoids dividing by zero in the slope.
                                if ((x - luckyPanView.mCenterX) == 0f || (lastX - luckyPanView.mCenterX) == 0f) {

                                } else {
                                    // The step is the difference between the slope angles of the
                                    // current and previous points about the centre: with the
                                    // centre at (0,0), moving from (100,0) to (100,100) gives 45
                                    // minus 0, so the step is 45.
                                    tempAngle = (Math.toDegrees(
                                        Math.atan(
                                            ((y - luckyPanView.mCenterY) / (x - luckyPanView.mCenterX)).toDouble()
                                        )
                                    ).toFloat() - Math.toDegrees(
                                        Math.atan(
                                            ((lastY - luckyPanView.mCenterY) / (lastX - luckyPanView.mCenterX)).toDouble()
                                        )
                                    ).toFloat())
                                    // The slope angle repeats every 180 degrees, so the step is
                                    // brought back into -90..90.
                                    if (tempAngle > 90f) tempAngle -= 180f
                                    else if (tempAngle < -90f) tempAngle += 180f
                                }
                                // Only positive steps reach the controller and touchAngle, so
                                // turning back never undoes rotation.
                                if (tempAngle > 0) {
                                    controller.addAngle(tempAngle)
                                    Log.d("controller", "controller touchAngle" + touchAngle)
                                    touchAngle += tempAngle
                                }
                                lastX = event.x
                                lastY = event.y
                            }
                            MotionEvent.ACTION_CANCEL -> {
                                controller.addAngleTouchEnd()
                                // performClick runs the same checks as a real tap: room ended,
                                // running state, free flag and balance.
                                if (touchAngle > 30) {
                                    ivStart.performClick()
                                }
                                EventBus.getDefault().post(MessageEvent("GAME_END"))
                            }
                            MotionEvent.ACTION_UP -> {
                                controller.addAngleTouchEnd()
                                if (touchAngle > 30) {
                                    ivStart.performClick()
                                }
                                EventBus.getDefault().post(MessageEvent("GAME_END"))
                            }
                        }
                    }
                }
                return shouldIntercept
            }

        })
    }


    /**
     * Loads the optional progress animation, then buys a draw unless the click-rate check fails.
     */
    private fun startPlay() {
        if (progress != 0) {
            webp_progress.loadRes(progress)
            webp_progress.setAutoPlay(true)
        }

        // When checkFastDoubleClick returns true, the purchase is sent; when it returns false,
        // only a toast is shown.
        if (Utility.checkFastDoubleClick()){
            viewModel.buyTurnplate(key.toInt(), getDrawNum(controller.luckDrawModel),getIsFree())
        }else{
            ToastUtil.show(AppCache.getContext(), "操作太快啦，稍等片刻哦!")
        }
    }

    /**
     * Subclasses may override these to use other win animations.
     */
    open var winCircleRes = R.drawable.game_webp_win_circle
    open var winItemRes = R.drawable.game_webp_win_item

    /**
     * Swings the win highlight about its bottom-centre point to match the wheel's offset inside
     * the current segment, then plays both win animations.
     */
    private fun loadWebP() {
        winWebpView.pivotX = winWebpView.width / 2f
        winWebpView.pivotY = winWebpView.height.toFloat()
        // With eachAngle 45, a mCurrentAngle of 100 gives 10, which is under 22.5 and is kept; 130
        // gives 40, which becomes -5, the distance to the next segment.
        var angle = controller.mCurrentAngle % controller.eachAngle
        if (angle >= (controller.eachAngle / 2f)) {
            angle = -(controller.eachAngle - angle)
            Log.d("loadWebP", "超过了$angle")
        } else {
            Log.d("loadWebP", "没超过了$angle")
        }

        winWebpView.rotation = angle

        winWebpView.start()
        circleWebpView.loadRes(winCircleRes)
        winWebpView.loadRes(winItemRes)
        // Either animation's stop listener makes start clickable again, which ends the lock set in
        // onStart.
        winWebpView.setPlayControRepeat(true, object : AnimationListener {
            override fun onAnimationRepeat(drawable: AnimatedDrawable2?) {

            }

            override fun onAnimationFrame(drawable: AnimatedDrawable2?, frameNumber: Int) {
            }

            override fun onAnimationReset(drawable: AnimatedDrawable2?) {
            }

            override fun onAnimationStop(drawable: AnimatedDrawable2?) {
                winWebpView.clearAnimation()
                ivStart.isClickable = true
                circleWebpView.clearAnimation()
                circleWebpView.visibility = View.GONE
            }

            override fun onAnimationStart(drawable: AnimatedDrawable2?) {
            }
        })

        circleWebpView.visibility = View.VISIBLE
        circleWebpView.setPlayControRepeat(true, object : AnimationListener {
            override fun onAnimationRepeat(drawable: AnimatedDrawable2?) {
            }

            override fun onAnimationFrame(drawable: AnimatedDrawable2?, frameNumber: Int) {
            }

            override fun onAnimationReset(drawable: AnimatedDrawable2?) {

            }

            override fun onAnimationStop(drawable: AnimatedDrawable2?) {
                circleWebpView.clearAnimation()
                circleWebpView.visibility = View.GONE
                ivStart.isClickable = true
                Log.d("onAnimationStop", "onAnimationStop")
            }

            override fun onAnimationStart(drawable: AnimatedDrawable2?) {
            }
        })
    }

}
