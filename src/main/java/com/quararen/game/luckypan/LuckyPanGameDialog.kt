/*
 * Runs the bottom-anchored lucky-pan game sheet. It reads room and order values from its
 * arguments, builds two or three page fragments into a pager that the user cannot swipe, and keeps
 * the pager and a radio group of pan tabs on the same page in both directions. Around that it runs
 * a broadcast ticker fed by GameImManager, music and speed toggles stored in GameManager, and
 * shortcuts to record, rank, recharge, furnace and pack screens. EventBus messages lock the tabs
 * while a game runs, and closing the sheet stops every draw runnable, the music and the ticker.
 */
package com.quararen.game.luckypan

import android.content.DialogInterface
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import com.facebook.fresco.animation.drawable.AnimatedDrawable2
import com.facebook.fresco.animation.drawable.AnimationListener
import com.hapi.addiction.PreventAddictionView
import com.quararen.game.GameBrodacstAdapter
import com.quararen.game.GameImManager
import com.quararen.game.GameManager
import com.quararen.game.R
import com.quararen.game.fortified.FortifiedFurnaceDialogFragment
import com.quararen.game.luckypan.page.GoldPageFragment
import com.quararen.game.luckypan.page.LuckyPageFragment
import com.quararen.game.luckypan.page.SliverPageFragment
import com.quararen.game.luckypan.page.subpage.GameRankDialog
import com.quararen.game.luckypan.page.subpage.GameRecordDialog
import com.quararen.game.luckypan.page.subpage.PlayInstructionDialog
import com.quararen.game.luckypan.view.ScrollSpeedLinearLayoutManger
import com.quararen.logger.LogUtil
import com.quararen.ut.ScreenUtil
import com.quararen.ut.SpUtil
import com.quararen.ut.ViewUtil
import com.galmeto.base.BuryPointHelper
import com.galmeto.base.CommonPagerAdapter
import com.galmeto.base.bean.GiftAnimationModel
import com.galmeto.base.bean.WebTransportModel
import com.galmeto.base.bean.event.MessageEvent
import com.galmeto.base.constants.AppConstant
import com.galmeto.base.dialog.CommonTipDialog
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.dialog.lifecycledialog.BasePNdialogFragment
import com.galmeto.base.dialog.lifecycledialog.gravity.GravityEnum
import com.galmeto.base.env.WebUrlConfig
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.recharge.RechargeType
import com.galmeto.base.utils.RechargeHelper
import com.galmeto.base.widget.NoScrollViewPager
import com.galmeto.base.widget.SimpleWebpView

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import web.WebActivity

/**
 * Implements GameImManager.GameImMsgListener so that live broadcast messages reach onNewMsg. It
 * joins the listener set in init() and leaves it in onDismiss.
 */
class LuckyPanGameDialog : BaseDialogFragment(), GameImManager.GameImMsgListener {
    /**
     * Filled from the arguments in init(), then passed to each page fragment, the furnace dialog
     * and the recharge call.
     */
    var order_num = 0
    var auid = 0
    /**
     * Pager index applied as the last step of init(). It therefore overrides the page picked from
     * a running draw manager.
     */
    var currentItem = 0
    /**
     * Only the value 2 changes the layout: it drops the lucky page. Every other value, 4 included,
     * gets all three pages.
     */
    var roomType = 0
        private set
    /**
     * Must be set before init() runs, because init copies the value held at that moment into each
     * page fragment. A later assignment does not reach the pages.
     */
    var showGiftAnimaCall: ((model: GiftAnimationModel) -> Unit)? = null
    /**
     * Created once in initBottomBar and reused, so both rank triggers show the same instance.
     * closeRankDialog dismisses it.
     */
    var gameRankDialog: GameRankDialog? = null
    /**
     * Called after the sheet is told to close, from the pack buttons and from the furnace dialog's
     * pack callback. onDismiss sets it back to null.
     */
    var onOpenPackCall: (() -> Unit)? = null
    /**
     * Used only to delay the start of background music. onDismiss removes the pending runnable so
     * that music does not start after the sheet has closed.
     */
    private val bgHandler = Handler()
    /**
     * One adapter shared by initBottomBar, the ticker handler and onNewMsg. Entries are only ever
     * appended, so the newest one is always at data.size - 1.
     */
    private val gameBrodacstAdapter: GameBrodacstAdapter by lazy {
        GameBrodacstAdapter()
    }
    /**
     * Checks needBgMusic when it fires, not when it is posted, so a music toggle made during the
     * 1200 ms delay is respected.
     */
    private val bgRan = Runnable {
        if (GameManager.needBgMusic) {
            GameManager.startBgMusic()
        }
    }

    init {
        applyGravityStyle(GravityEnum.Bottom)
    }

    companion object {
        /**
         * auid arrives as a String and is parsed here with toInt(), so a non-numeric value throws
         * NumberFormatException at creation time. The four keys written here must match the keys
         * init() reads back.
         */
        fun newInstance(
            auid: String,
            currentItem: Int,
            order_num: Int,
            roomType: Int
        ): LuckyPanGameDialog {
            val gameDialog = LuckyPanGameDialog()
            val bundle = Bundle()
            bundle.putInt("auid", auid.toInt())
            bundle.putInt("currentItem", currentItem)
            bundle.putInt("order_num", order_num)
            bundle.putInt("roomType", roomType)
            gameDialog.arguments = bundle
            return gameDialog
        }
    }

    /**
     * Assigned once in init() according to roomType. Its order fixes the page indices that the tab
     * and page listeners hard-code.
     */
    private lateinit var panList: List<Fragment>
    override fun getViewLayoutId(): Int {
        return R.layout.game_dialog_luckypan
    }

    /**
     * Shows only the whole part of the user's coin string: "123.45" is split at the dot and the
     * label shows "123". A missing user or coin value shows "0". Called on resume, by each page
     * through refreshCoinCall, and when the furnace dialog closes.
     */
    internal fun refreshCoin() {
        var coin = UserInfoManager.getUserInfo()?.coin ?: "0"
        if (coin.contains(".")) {
            // dropLastWhile removes empty trailing pieces, so "12." becomes ["12"] before index 0
            // is read.
            coin = coin.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[0]
        }
        view!!.findViewById<TextView>(R.id.tvMyCoins).text = coin
    }

    override fun onStart() {
        super.onStart()
        // Cleared every time the sheet becomes visible again.
        GameManager.isPreDissMiss = false
        dialog!!.window!!.run {
            val attributes = this.attributes
            // A dim amount of zero leaves whatever is behind the sheet undarkened.
            attributes.dimAmount = 0.0f
            this.attributes = attributes
            this.setFlags(
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
            )
        }
        // Waits one second before the addiction view checks its animation. Because the coroutine
        // runs in lifecycleScope, the wait is cancelled if the fragment is destroyed first.
        lifecycleScope.launch(Dispatchers.Main) {
            delay(1000L)
            view!!.findViewById<PreventAddictionView>(R.id.addictionView).checkStartAnimal()
        }
    }

    override fun onResume() {
        super.onResume()
        refreshCoin()
    }

    /**
     * The real close is deferred to a main-thread coroutine: every manager in
     * GameManager.managerMap has its draw runnable shut down first, and only then does the base
     * dismiss run. Code placed right after a dismiss() call, such as the pack callbacks, therefore
     * runs while the sheet is still open.
     */
    override fun dismiss() {
        Log.d("draw22222222222222", "dismiss ")
        GlobalScope.launch(Dispatchers.Main) {
            GameManager.managerMap.forEach {
                it.value.shutDownDrawRunnable()
            }
            super.dismiss()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Sends the back key through the overridden dismiss, so it stops draw runnables the same
        // way every other close path does. Returning true consumes the key event.
        dialog!!.setOnKeyListener { _, keyCode, _ -> //keyCode==4返回键
            if (keyCode == 4) {
                dismiss()
                return@setOnKeyListener true
            }
            return@setOnKeyListener false
        }
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registration lasts from onCreate to onDestroy, which is longer than the view exists.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /**
     * Locks pan switching while a draw runs. "GAME_RUNNING" disables all three tab buttons,
     * "GAME_END" enables them again, and any other message is ignored. It is delivered on the main
     * thread, which the view updates need.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun disableTab(messageEvent: MessageEvent) {

        if (messageEvent.message == "GAME_RUNNING") {
            LogUtil.d("ACTION_DOWN")
            view!!.findViewById<RadioButton>(R.id.rbLucky).isEnabled = false
            view!!.findViewById<RadioButton>(R.id.rbSliver).isEnabled = false
            view!!.findViewById<RadioButton>(R.id.rbGold).isEnabled = false
        } else if (messageEvent.message == "GAME_END") {
            LogUtil.d("ACTION_UP")
            view!!.findViewById<RadioButton>(R.id.rbLucky).isEnabled = true
            view!!.findViewById<RadioButton>(R.id.rbSliver).isEnabled = true
            view!!.findViewById<RadioButton>(R.id.rbGold).isEnabled = true


        }
    }

    /**
     * Undoes what init and initBottomBar started: the pending music start, the pack callback, the
     * music itself, this listener in GameImManager, and the ticker. Removing the pending ticker
     * message is enough to end the loop, because only a handled tick schedules the next one.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        bgHandler.removeCallbacks(bgRan)
        onOpenPackCall = null
        GameManager.stopBgMusic()
        GameImManager.gameImMsgListener.remove(this)
        mHandler.removeMessages(nextMsgIndex_msg)
    }

    /**
     * Drives the broadcast ticker. Each nextMsgIndex_msg appends the next entry of
     * GameImManager.msgList, wrapping past the end, scrolls to it and schedules itself again after
     * msgOutDelay. When the list holds zero or one entries, nothing is appended or rescheduled,
     * and the loop stays stopped until onNewMsg posts again.
     */
    private val mHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {

            }
            if (GameImManager.msgList.isNotEmpty() && !(GameImManager.msgList.size == 1)) //ui更新部分写这里

                if (msg.what == nextMsgIndex_msg) {

                    // Example: with 3 messages and index 2, the increment gives 3, which is
                    // greater than 2, so the index wraps to 0.
                    nextMsgIndex++
                    if (nextMsgIndex > GameImManager.msgList.size - 1) nextMsgIndex = 0
                    if (GameImManager.msgList.isNotEmpty()) {
                        gameBrodacstAdapter.addData(GameImManager.msgList[nextMsgIndex])
                        view!!.findViewById<RecyclerView>(R.id.recyBroadcast)!!.smoothScrollToPosition(
                            gameBrodacstAdapter.data.size - 1
                        )

                    }
                    this.sendEmptyMessageDelayed(
                        nextMsgIndex_msg,
                        GameImManager.msgOutDelay
                    )
                }
        }
    }

    /**
     * Shows an incoming message at once and scrolls to it. It then restarts the ticker delay, so
     * the next rotated entry waits a full msgOutDelay. This also restarts a loop that had stopped
     * because the list was too short.
     */
    override fun onNewMsg(msg: String) {
        if (view!!.findViewById<RecyclerView>(R.id.recyBroadcast) != null) {
            gameBrodacstAdapter.addData(msg.toString())

            view!!.findViewById<RecyclerView>(R.id.recyBroadcast)
                .smoothScrollToPosition(gameBrodacstAdapter.data.size - 1)

            // Removing the pending tick before sending a new one leaves exactly one tick queued.
            mHandler.removeMessages(nextMsgIndex_msg)
            mHandler.sendEmptyMessageDelayed(
                nextMsgIndex_msg,
                GameImManager.msgOutDelay
            )


        }


    }

    /**
     * Runs once the view exists, because almost every step looks views up through view!!. The
     * arguments are read before the pages are built because the page factories and the roomType
     * switch depend on them. The tab and page listeners are attached only after the initial tab
     * and page have been set by hand.
     */
    override fun init() {
        lifecycle.addObserver(view!!.findViewById<PreventAddictionView>(R.id.addictionView))
        view!!.findViewById<PreventAddictionView>(R.id.addictionView)
            .setUid(UserInfoManager.getUserId().toString())
        // Removed again in onDismiss.
        GameImManager.gameImMsgListener.add(this)
        arguments?.let {
            auid = it.getInt("auid")
            currentItem = it.getInt("currentItem")
            order_num = it.getInt("order_num")
            roomType = it.getInt("roomType")
        }
        this.view!!.findViewById<View>(R.id.vTemp).setOnClickListener { dismiss() }
        // Background music starts 1200 ms after setup, and bgRan checks the setting again at that
        // point.
        bgHandler.postDelayed(bgRan, 1200)

        var mLuckyPageFragment = LuckyPageFragment.newInstance(auid, order_num)
        var mSliverPageFragment = SliverPageFragment.newInstance(auid, order_num)
        var mGoldPageFragment = GoldPageFragment.newInstance(auid, order_num)

        // The pages get the callback value held right now. The refreshCoinCall lambdas, by
        // contrast, call back into this dialog whenever they run.
        mLuckyPageFragment.showGiftAnimaCall = showGiftAnimaCall
        mSliverPageFragment.showGiftAnimaCall = showGiftAnimaCall
        mGoldPageFragment.showGiftAnimaCall = showGiftAnimaCall
        mLuckyPageFragment.refreshCoinCall = { refreshCoin() }
        mSliverPageFragment.refreshCoinCall = { refreshCoin() }
        mGoldPageFragment.refreshCoinCall = { refreshCoin() }
        // Example: roomType 2 gives [silver, gold], hides the lucky tab and checks silver. Every
        // other value gives [lucky, silver, gold] with lucky checked.
        when (roomType) {
            2 -> {
                panList = listOf(
                    mSliverPageFragment,
                    mGoldPageFragment
                )
                view!!.findViewById<RadioButton>(R.id.rbLucky).visibility = View.GONE
                // Checking a tab here does not move the pager yet, because the checked-change
                // listener on rgPanModel is attached later in init.
                view!!.findViewById<RadioButton>(R.id.rbSliver).isChecked = true
            }
            4 -> {

                panList = listOf(
                    mLuckyPageFragment,
                    mSliverPageFragment,
                    mGoldPageFragment
                )
                view!!.findViewById<RadioButton>(R.id.rbLucky).visibility = View.VISIBLE
                view!!.findViewById<RadioButton>(R.id.rbLucky).isChecked = true
            }
            else -> {

                panList = listOf(
                    mLuckyPageFragment,
                    mSliverPageFragment,
                    mGoldPageFragment
                )
                view!!.findViewById<RadioButton>(R.id.rbLucky).visibility = View.VISIBLE
                view!!.findViewById<RadioButton>(R.id.rbLucky).isChecked = true
            }
        }

        view!!.findViewById<NoScrollViewPager>(R.id.vpLuckyPan).adapter =
            CommonPagerAdapter(panList, childFragmentManager)
        // Keeps every page in memory, so switching tabs never recreates a page fragment.
        view!!.findViewById<NoScrollViewPager>(R.id.vpLuckyPan).offscreenPageLimit = panList.size

        // The button selection states mirror the settings stored in GameManager, and both labels
        // are derived from those selection states.
        view!!.findViewById<ImageButton>(R.id.btnMusic).isSelected = GameManager.needBgMusic
        view!!.findViewById<ImageButton>(R.id.btnSpeed).isSelected = GameManager.useAccelerate

        view!!.findViewById<TextView>(R.id.tvSpeed).text =
            if (view!!.findViewById<ImageButton>(R.id.btnSpeed).isSelected) "加速中" else "加速"

        view!!.findViewById<TextView>(R.id.tvMusic).text =
            if (view!!.findViewById<ImageButton>(R.id.btnMusic).isSelected) "声音关" else "声音开"
        // While the button is selected, a tap is ignored if GameManager.isAnyRunning() is true.
        // Turning speed on asks for confirmation only while isFirstShowbtnSpeed is still true in
        // SpUtil; otherwise it takes effect at once. Turning it off always takes effect at once.
        view!!.findViewById<ImageButton>(R.id.btnSpeed).setOnClickListener {
            if (view!!.findViewById<ImageButton>(R.id.btnSpeed).isSelected && GameManager.isAnyRunning()) {
                return@setOnClickListener
            }
            // The new state is the inverse of GameManager's stored value, not of the button's
            // selection state.
            val isSelected = !GameManager.useAccelerate

            if (isSelected) {


                if (SpUtil["GameManager"].readBoolean("isFirstShowbtnSpeed", true)) {
                    CommonTipDialog.TipBuild()
                        .isNeedCancelBtn(true)
                        .setContent("尊贵的用户，是否为您进行加速")
                        .setPositiveText("好的")
                        .setTittle("")
                        .setListener(object : BaseDialogFragment.BaseDialogListener {
                            override fun onDialogPositiveClick(
                                dialog: DialogFragment?,
                                o: Any?
                            ) {
                                super.onDialogPositiveClick(dialog, o)
                                view!!.findViewById<ImageButton>(R.id.btnSpeed).isSelected = true
                                view!!.findViewById<TextView>(R.id.tvSpeed).text =
                                    if (view!!.findViewById<ImageButton>(R.id.btnSpeed).isSelected) "加速中" else "加速"
                                GameManager.setIsUseAccelerate(true)
                            }

                            override fun onDismiss(
                                dialog: DialogFragment?,
                                bundle: Any?
                            ) {
                                super.onDismiss(dialog, bundle)
                                // Any way of closing the tip, confirm or cancel, clears the flag,
                                // so later taps skip the prompt.
                                SpUtil["GameManager"].saveData("isFirstShowbtnSpeed", false)

                            }
                        })
                        .build()
                        .applyCancelable(false)
                        .show(childFragmentManager)
                } else {
                    view!!.findViewById<ImageButton>(R.id.btnSpeed).isSelected = true
                    view!!.findViewById<TextView>(R.id.tvSpeed).text =
                        if (view!!.findViewById<ImageButton>(R.id.btnSpeed).isSelected) "加速中" else "加速"
                    GameManager.setIsUseAccelerate(true)
                }

            } else {
                view!!.findViewById<ImageButton>(R.id.btnSpeed).isSelected = false
                view!!.findViewById<TextView>(R.id.tvSpeed).text =
                    if (view!!.findViewById<ImageButton>(R.id.btnSpeed).isSelected) "加速中" else "加速"
                GameManager.setIsUseAccelerate(isSelected)
            }
            Unit
        }
        // Flips the stored music setting, starts or stops the music to match, and then updates the
        // button and its label.
        view!!.findViewById<ImageButton>(R.id.btnMusic).setOnClickListener {
            val isSelected = !GameManager.needBgMusic
            GameManager.setIsNeedBgMusic(isSelected)
            view!!.findViewById<ImageButton>(R.id.btnMusic).isSelected = isSelected
            if (isSelected) {
                GameManager.startBgMusic()
            } else {
                GameManager.stopBgMusic()
            }
            view!!.findViewById<TextView>(R.id.tvMusic).text =
                if (view!!.findViewById<ImageButton>(R.id.btnMusic).isSelected) "声音关" else "声音开"
            Unit
        }
        // The map keys name the pan. Example: if the manager under "2" is running, silver is
        // checked and the pager moves to 0 for roomType 2, or to 1 otherwise. Keys other than "1"
        // to "3" fall back to lucky. No listeners exist yet, so the page is set inside the when
        // block and the tab by check().
        GameManager.managerMap.entries.forEachIndexed { _, (index, drawManager) ->
            if (drawManager.isRunning) {
                view!!.findViewById<RadioGroup>(R.id.rgPanModel).check(
                    when (index) {
                        "1" -> {
                            view!!.findViewById<NoScrollViewPager>(R.id.vpLuckyPan).currentItem =
                                0
                            R.id.rbLucky
                        }
                        "2" -> {
                            view!!.findViewById<NoScrollViewPager>(R.id.vpLuckyPan).currentItem =
                                if (roomType == 2) 0 else 1
                            R.id.rbSliver
                        }
                        "3" -> {
                            view!!.findViewById<NoScrollViewPager>(R.id.vpLuckyPan).currentItem =
                                2
                            R.id.rbGold
                        }
                        else -> {
                            view!!.findViewById<NoScrollViewPager>(R.id.vpLuckyPan).currentItem =
                                0
                            R.id.rbLucky
                        }
                    }
                )
            }
        }
        // Together with the checked-change listener below, this keeps page and tab in step in both
        // directions. Each position maps to a tab using the same index layout as panList, and a
        // tab that is already checked is left alone.
        view!!.findViewById<NoScrollViewPager>(R.id.vpLuckyPan)
            .addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrollStateChanged(state: Int) {
                }

                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {
                }

                override fun onPageSelected(position: Int) {
                    if (roomType == 2) {
                        when (position) {
                            0 -> {
                                if (view!!.findViewById<RadioGroup>(R.id.rgPanModel).checkedRadioButtonId !=
                                    R.id.rbSliver
                                ) {
                                    view!!.findViewById<RadioGroup>(R.id.rgPanModel)
                                        .check(R.id.rbSliver)
                                }
                            }
                            1 -> {
                                if (view!!.findViewById<RadioGroup>(R.id.rgPanModel).checkedRadioButtonId !=
                                    R.id.rbGold
                                ) {
                                    view!!.findViewById<RadioGroup>(R.id.rgPanModel)
                                        .check(R.id.rbGold)
                                }
                            }
                        }
                    } else {
                        when (position) {
                            0 -> {
                                if (view!!.findViewById<RadioGroup>(R.id.rgPanModel).checkedRadioButtonId !=
                                    R.id.rbLucky
                                ) {
                                    view!!.findViewById<RadioGroup>(R.id.rgPanModel)
                                        .check(R.id.rbLucky)
                                }
                            }
                            1 -> {
                                if (view!!.findViewById<RadioGroup>(R.id.rgPanModel).checkedRadioButtonId !=
                                    R.id.rbSliver
                                ) {
                                    view!!.findViewById<RadioGroup>(R.id.rgPanModel)
                                        .check(R.id.rbSliver)
                                }
                            }
                            2 -> {
                                if (view!!.findViewById<RadioGroup>(R.id.rgPanModel).checkedRadioButtonId !=
                                    R.id.rbGold
                                ) {
                                    view!!.findViewById<RadioGroup>(R.id.rgPanModel)
                                        .check(R.id.rbGold)
                                }
                            }
                        }
                    }


                }

            })
        // Maps the checked tab to its page index under the layout roomType chose: silver 0 and
        // gold 1 for roomType 2, otherwise lucky 0, silver 1 and gold 2.
        view!!.findViewById<RadioGroup>(R.id.rgPanModel).setOnCheckedChangeListener { group, checkedId ->
            if (roomType == 2) {
                when (checkedId) {
                    R.id.rbSliver -> {
                        view!!.findViewById<NoScrollViewPager>(R.id.vpLuckyPan).currentItem = 0
                    }
                    R.id.rbGold -> {
                        view!!.findViewById<NoScrollViewPager>(R.id.vpLuckyPan).currentItem = 1
                    }
                }
            } else {
                when (checkedId) {
                    R.id.rbLucky -> {
                        view!!.findViewById<NoScrollViewPager>(R.id.vpLuckyPan).currentItem = 0
                    }
                    R.id.rbSliver -> {
                        view!!.findViewById<NoScrollViewPager>(R.id.vpLuckyPan).currentItem = 1
                    }
                    R.id.rbGold -> {
                        view!!.findViewById<NoScrollViewPager>(R.id.vpLuckyPan).currentItem = 2
                    }
                }
            }

        }
        // Opens the furnace dialog as a child of this sheet. Its pack callback closes this sheet
        // and forwards to this dialog's own onOpenPackCall, and closing the furnace refreshes the
        // coin label.
        view!!.findViewById<ImageView>(R.id.ivMeltingFurnace).setOnClickListener {
            FortifiedFurnaceDialogFragment.newInstance(auid.toString(), order_num).apply {
                // Inside apply, this name refers to the furnace dialog's callback. This dialog's
                // own callback is reached through this@LuckyPanGameDialog.
                onOpenPackCall = {
                    this@LuckyPanGameDialog.dismiss()
                    this@LuckyPanGameDialog.onOpenPackCall?.invoke()
                }
                mDefaultListener = object : BaseDialogFragment.BaseDialogListener {
                    override fun onDismiss(
                        dialog: DialogFragment?,
                        bundle: Any?
                    ) {
                        super.onDismiss(dialog, bundle)
                        refreshCoin()
                    }
                }
            }.show(childFragmentManager)
        }
        view!!.findViewById<ImageView>(R.id.ivMall).setOnClickListener {
            val webModel = WebTransportModel()
            webModel.url = WebUrlConfig.WEB_MALL
            webModel.title = "商城"
            WebActivity.start(context, webModel)
        }

        // The guide plays only on the first open. The flag is saved as false before the guide is
        // shown, so an interrupted first viewing does not repeat. The listener hides the guide
        // once its animation stops.
        if (SpUtil["GameManager"].readBoolean("isFirst", true)) {
            SpUtil["GameManager"].saveData("isFirst", false)
            view!!.findViewById<SimpleWebpView>(R.id.wenpGuide).visibility = View.VISIBLE
            view!!.findViewById<SimpleWebpView>(R.id.wenpGuide).loadRes(R.drawable.game_pan_guide)
            view!!.findViewById<SimpleWebpView>(R.id.wenpGuide)
                .setPlayControRepeat(true, object :
                    AnimationListener {
                    override fun onAnimationStop(drawable: AnimatedDrawable2) {
                        view!!.findViewById<SimpleWebpView>(R.id.wenpGuide).visibility = View.GONE

                    }

                    override fun onAnimationStart(drawable: AnimatedDrawable2) {
                    }

                    override fun onAnimationReset(drawable: AnimatedDrawable2) {
                    }

                    override fun onAnimationRepeat(drawable: AnimatedDrawable2) {

                    }

                    override fun onAnimationFrame(
                        drawable: AnimatedDrawable2,
                        frameNumber: Int
                    ) {
                    }
                })
        }
        // Also posts the first ticker tick.
        initBottomBar()
        // Applied last, so it overrides any page chosen above. The page listener then brings the
        // tab into line.
        view!!.findViewById<NoScrollViewPager>(R.id.vpLuckyPan).currentItem = currentItem


    }

    /**
     * Index in GameImManager.msgList of the entry the ticker appended last. It starts at 0, so the
     * first tick shows entry 1.
     */
    var nextMsgIndex = 0
    /**
     * What-code that marks ticker messages in mHandler. onDismiss uses it to remove them.
     */
    val nextMsgIndex_msg: Int = 102
    /**
     * Sets up the broadcast list, seeded with GameImManager.lastBrodcastStr, and binds the more,
     * record, rank, pack and recharge shortcuts. The text and icon version of each shortcut do the
     * same thing. It ends by posting the first ticker tick after msgOutDelay.
     */
    private fun initBottomBar() {
        view!!.findViewById<RecyclerView>(R.id.recyBroadcast).layoutManager =
            ScrollSpeedLinearLayoutManger(context)
        view!!.findViewById<RecyclerView>(R.id.recyBroadcast).adapter =
            gameBrodacstAdapter
        gameBrodacstAdapter.addData(GameImManager.lastBrodcastStr)
        if (gameRankDialog == null)
            gameRankDialog = GameRankDialog()

        view!!.findViewById<TextView>(R.id.tvMore).setOnClickListener {
            showMorePopuw()
        }
        view!!.findViewById<ImageView>(R.id.ivMore).setOnClickListener {
            showMorePopuw()
        }
        view!!.findViewById<TextView>(R.id.tvRecord).setOnClickListener {
            // Each click creates a new record dialog, unlike the single rank dialog that is
            // reused.
            GameRecordDialog().show(childFragmentManager)
        }
        view!!.findViewById<ImageView>(R.id.ivRecord).setOnClickListener {
            GameRecordDialog().show(childFragmentManager)
        }
        view!!.findViewById<TextView>(R.id.tvRank).setOnClickListener {
            gameRankDialog!!.show(childFragmentManager)
        }
        view!!.findViewById<ImageView>(R.id.ivRank).setOnClickListener {
            gameRankDialog!!.show(childFragmentManager)
        }
        view!!.findViewById<ImageView>(R.id.ivPack).setOnClickListener {
            // dismiss() only schedules the close, so the pack callback runs while the sheet is
            // still open. The callback is skipped once GameManager.isRoomEnd is set.
            dismiss()
            if (!GameManager.isRoomEnd) onOpenPackCall?.invoke()
        }
        view!!.findViewById<TextView>(R.id.tvPack).setOnClickListener {
            dismiss()
            if (!GameManager.isRoomEnd) onOpenPackCall?.invoke()
        }
        view!!.findViewById<TextView>(R.id.tvMyCoins).setOnClickListener {
            pay()
        }
        view!!.findViewById<TextView>(R.id.tvMyCoinsTip).setOnClickListener {
            pay()
        }
        view!!.findViewById<ImageView>(R.id.ivGoCharge).setOnClickListener {
            pay()
        }


        mHandler.sendEmptyMessageDelayed(
            nextMsgIndex_msg,
            GameImManager.msgOutDelay
        )
    }

    /**
     * Records statistic 76, then starts a game-type recharge for this room and order inside a live
     * room. The recharge UI is hosted in the child fragment manager, and 77 is passed through
     * unchanged.
     */
    fun pay() {
        BuryPointHelper.buryStatistic(76)
        RechargeHelper.pay(
            auid.toString(),
            order_num,
            RechargeType.Game,
            AppConstant.LiveRoomType.inLiveRoom,
            77,
            childFragmentManager
        )
    }

    /**
     * Shows the "more" popup below view5, offset by screen width minus dip2px(99f) to the right
     * and by dip2px(68f) upward. Example: if dip2px(99f) is 297 on a 1080 px wide screen, xOf is
     * 783. Its one entry opens the play instructions.
     */
    private fun showMorePopuw() {

        val location = IntArray(2)
        view!!.findViewById<View>(R.id.view5).getLocationOnScreen(location)
        val popuview = LayoutInflater.from(context)
            .inflate(R.layout.game_view_popup_more, null)
        val popw =
            PopupWindow(
                popuview,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )

        // Focusable together with outside-touchable lets a tap outside the popup, or the back key,
        // close it.
        popw.isFocusable = true
        popw.isOutsideTouchable = true
        val xOf =
            ScreenUtil.getScreenWidth() - ViewUtil.dip2px(
                99f
            )
        val yOf =
            ViewUtil.dip2px(
                68f
            )

        // Closes the popup before the instruction dialog opens.
        popuview.findViewById<TextView>(R.id.tv_explain).setOnClickListener {

            popw.dismiss()

            PlayInstructionDialog().show(childFragmentManager)
        }

        // A negative y offset lifts the popup up from the anchor's bottom edge.
        popw.showAsDropDown(
            view!!.findViewById<View>(R.id.view5),
            xOf,
            -yOf
        )
    }

    /**
     * Does nothing until initBottomBar has created the rank dialog.
     */
    fun closeRankDialog() {
        gameRankDialog?.dismiss()

    }

}
