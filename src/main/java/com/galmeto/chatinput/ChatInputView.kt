/*
 * Builds a chat input bar that switches among a text field, a hold-to-talk voice panel and a
 * banned notice. Below these sits an optional bottom area that holds either an emoji pager or a
 * grid of operate actions, plus an optional gift fragment container. Clicks and touches go through
 * onClick and onTouch, which first block everything while isBanned is set and then call small show
 * helpers that set visibility on groups of views. The emoji and operate panels are inflated from
 * ViewStubs the first time they open. Voice gestures drive a host-supplied IVoiceRecord, and send
 * and grid clicks are offered to an OperateActionClickListener first.
 */
package com.galmeto.chatinput

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.hapi.addiction.NoMenuEditText
import com.jakewharton.rxbinding2.widget.RxTextView
import com.quararen.logger.LogUtil
import com.quararen.prouter.PRouter
import com.quararen.toast.ToastUtil
import com.quararen.ut.SoftInputUtil
import com.quararen.ut.helper.KeyboardStateHelper
import com.galmeto.base.bean.OutGiftWrap
import com.galmeto.base.bridge.IOutGifProvider
import com.galmeto.chatinput.bean.OperateAction
import com.galmeto.chatinput.voice.IVoiceRecord
import com.galmeto.emoji.EmotionKindViewPager
import kotlinx.android.synthetic.main.base_chat_input.view.*

class ChatInputView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), View.OnClickListener, View.OnTouchListener {

    // Set true on press and while the finger stays inside the cancel zone, false once it slides
    // far enough up; finishRecord receives it on ACTION_UP.
    private var isNeedSend: Boolean = false
    // These stub-backed views stay null until their panel is first shown, so the null-safe calls
    // on them before that do nothing.
    private var rlEmotionView: RelativeLayout? = null
    private var rlOperate: RelativeLayout? = null
    private var operateRv: RecyclerView? = null
    private var tv_none: TextView? = null
    private var emojiView: EmotionKindViewPager? = null
    // The same list instance is handed to OperateActionAdapter, so it is mutated in place and the
    // adapter notified; assigning a new list would leave the adapter on the old one.
    private var operateActionList: ArrayList<OperateAction> = ArrayList()
    // Read only when the emoji stub is inflated; if it is still null then, the pager is never
    // wired to the input, because inflation happens once.
    private var fm: FragmentManager? = null
    // True from ACTION_DOWN until finishRecord; MOVE and UP are ignored while false, so a gesture
    // already ended by stopRecord cannot send.
    private var recordEnable: Boolean = false
    // Setting this directly only blocks clicks and touches; bannedInput also swaps the visible
    // panel.
    var isBanned: Boolean = false
    private var voiceRecord: IVoiceRecord? = null
    private var operateClickListener: OperateActionClickListener? = null
    private var onBottomShowListener: OnBottomShowListener? = null
    private var keyboardStateHelper = KeyboardStateHelper(this)

    // Reports keyboard open and close through the same callback the bottom area uses, so the host
    // gets one signal for whatever occupies the space below the field.
    private val keyboardStateListener = object : KeyboardStateHelper.SoftKeyboardStateListener {
        override fun onSoftKeyboardOpened(keyboardHeightInPx: Int) {
            onBottomShowListener?.onBottomShow(true)
        }

        override fun onSoftKeyboardClosed() {
            onBottomShowListener?.onBottomShow(false)
        }

    }

    init {
        // The synthetic view references used below resolve only after this inflate, so it must run
        // first.
        inflate(context, R.layout.base_chat_input, this)
        orientation = VERTICAL
        // Feeds the untrimmed emptiness into showMoreOrSendBtn, e.g. "" gives true and, after the
        // trimmed check, the add button; " " gives false and shows send directly.
        RxTextView.textChanges(inputEt)
                .map { TextUtils.isEmpty(it) }
                .subscribe {
                    showMoreOrSendBtn(it, true)
                }
        voice_panel.setOnTouchListener(this)
        btn_voice.setOnClickListener(this)
        btn_keyboard.setOnClickListener(this)
        btnEmoticon.setOnClickListener(this)
        btn_add.setOnClickListener(this)
        btn_send.setOnClickListener(this)
        bannedPanel.setOnClickListener(this)
        ivGift.setOnClickListener(this)
        inputEt.setOnTouchListener(this)
        // Removed again in onDetachedFromWindow.
        KeyboardStateHelper.addSoftKeyboardStateListener(keyboardStateListener)
    }

    override fun onDetachedFromWindow() {
        KeyboardStateHelper.removeSoftKeyboardStateListener(keyboardStateListener)
        keyboardStateHelper.detach()
        super.onDetachedFromWindow()
    }

    fun setFragmentManager(fm: FragmentManager) {
        this.fm = fm
    }

    // A null list clears everything. Before the stub is inflated only the list changes;
    // showOperateView sets tv_none from the list when it inflates.
    fun setOperateAction(list: List<OperateAction>?) {
        operateActionList.clear()
        list?.let {
            operateActionList.addAll(it)
        }
        operateRv?.adapter?.notifyDataSetChanged()
        tv_none?.visibility = if (operateActionList.size == 0) View.VISIBLE else View.GONE
    }

    // Unlike setOperateAction, a null list leaves the current actions untouched.
    fun addOperateAction(list: List<OperateAction>?) {
        list?.let {
            operateActionList.addAll(it)
            operateRv?.adapter?.notifyDataSetChanged()
            tv_none?.visibility = if (operateActionList.size == 0) View.VISIBLE else View.GONE
        }
    }

    fun setInputText(text: CharSequence?) {
        inputEt.setText(text)
        // The cursor is placed at the end of the text. For " ab " that is 4.
        inputEt.setSelection(inputEt.text.toString().length)
    }

    fun getInputText(): String {
        // Trimmed, so "  hi " returns "hi"; getInputEditView gives the raw field.
        return inputEt.text.toString().trim()
    }

    fun getInputEditView(): NoMenuEditText {
        return inputEt
    }

    // Both branches close the keyboard and bottom area and force the add button, differing only in
    // whether the banned notice or the text field is shown.
    fun bannedInput(isBanned: Boolean) {
        this.isBanned = isBanned
        hideKeyBoard()
        if (isBanned) {
            showVoiceOrKeybordBtn(true)
            showBannedView()
            showMoreOrSendBtn(true, false)
            showEmotionOrOperateView(false, false)
        } else {
            showVoiceOrKeybordBtn(true)
            showInputEt()
            showMoreOrSendBtn(true, false)
            showEmotionOrOperateView(false, false)
        }
    }

    fun updateBannedText(bannedText: String) {
        bannedPanel.text = bannedText
    }

    fun hideKeyBoard() {
        SoftInputUtil.hideSoftInputView(inputEt)
        // The emoticon button icon swaps between this drawable and the one set in showKeyBoard.
        btnEmoticon?.setImageResource(R.drawable.ic_keyboard_input)
    }

    // Closes the gift container, then focuses the field before asking for the soft input on it.
    private fun showKeyBoard() {
        showGift(false)
        inputEt.requestFocus()
        btnEmoticon?.setImageResource(R.drawable.ic_face_input)
        SoftInputUtil.showSoftInputView(inputEt)
    }

    fun hideBottomView() {
        hideKeyBoard()
        showEmotionOrOperateView(false, false)
    }

    override fun onClick(v: View?) {
        // Runs before the view switch, so while banned no button, including send, has any effect
        // beyond the toast.
        if (isBanned) {
            ToastUtil.show(context, "您已被禁言，请稍后重试!")
            return
        }
        when (v) {
            // Voice mode shows the keyboard button in place of the voice button and forces the add
            // button regardless of typed text.
            btn_voice -> {
                hideKeyBoard()
                showVoiceOrKeybordBtn(false)
                showVoiceRecordView()
                showMoreOrSendBtn(true, false)
                showEmotionOrOperateView(false, false)
            }
            btn_keyboard -> {
                showGift(false)
                showVoiceOrKeybordBtn(true)
                showInputEt()
                showMoreOrSendBtn(true, true)
                showEmotionOrOperateView(false, false)
                // Runs showKeyBoard on a later main-thread pass, after the panel switches above
                // have been applied.
                post {
                    showKeyBoard()
                }
            }
            // Toggles between emoji panel and keyboard; opening waits 100 ms after hiding the
            // keyboard before showing the bottom area.
            btnEmoticon -> {
                hideKeyBoard()
                showGift(false)
                showVoiceOrKeybordBtn(true)
                showInputEt()
                showMoreOrSendBtn(true, true)
                if (isEmotionViewShow()) {
                    showEmotionOrOperateView(false, false)
                    showKeyBoard()
                } else {
                    hideKeyBoard()
                    postDelayed({ showEmotionOrOperateView(false, true) }, 100)
                }
            }
            // Same toggle for the operate grid, but the add and send buttons are left as they are.
            btn_add -> {
                showVoiceOrKeybordBtn(true)
                showInputEt()
                showGift(false)
                if (isOperateViewShow()) {
                    showEmotionOrOperateView(false, false)
                    showKeyBoard()
                } else {
                    hideKeyBoard()
                    postDelayed({ showEmotionOrOperateView(true, false) }, 100)
                }
            }
            btn_send -> {
                // Only offers textOperateAction to the listener; nothing else happens here
                // whatever it returns, so the host reads the text through getInputText.
                if (operateClickListener?.onOperateItemClick(textOperateAction) == true) {
                    return
                }
            }
            bannedPanel -> {
            }
            ivGift -> {
                // Toggles the gift container on each click.
                showGift(flGiftRoot.visibility != View.VISIBLE)
            }
        }
    }

    // Shows the gift button and adds the provider's fragment into flGiftRoot, committing with
    // state loss allowed; call receives the provider's gift results.
    fun initGift(
        fragmentTransaction: FragmentTransaction,
        auid: String,
        call: ((OutGiftWrap) -> Unit)? = null
    ) {
        ivGift.visibility = View.VISIBLE
        (PRouter.requestServer("/giftview/outRoomGiftDialog") as IOutGifProvider)
            .run {
                newOutRoomGiftFragment(auid, "3", "", call).let {
                    fragmentTransaction.add(R.id.flGiftRoot, it)
                        .show(it)
                    fragmentTransaction.commitAllowingStateLoss()
                }
            }

    }

    // Opening closes the keyboard and bottom area first; closing only hides the gift container.
    fun showGift(showGift: Boolean) {
        if (showGift) {
            hideKeyBoard()
            showEmotionOrOperateView(false, false)
        }
        flGiftRoot.visibility = if (showGift) View.VISIBLE else View.GONE
    }

    // Exactly one of the voice and keyboard buttons is visible.
    private fun showVoiceOrKeybordBtn(showVoice: Boolean) {
        btn_voice.visibility = if (showVoice) View.VISIBLE else View.GONE
        btn_keyboard.visibility = if (!showVoice) View.VISIBLE else View.GONE
    }

    // This helper, showBannedView and showInputEt show exactly one of the three input panels.
    private fun showVoiceRecordView() {
        voice_panel.visibility = View.VISIBLE
        bannedPanel.visibility = View.GONE
        text_panel.visibility = View.GONE
    }

    private fun showBannedView() {
        voice_panel.visibility = View.GONE
        bannedPanel.visibility = View.VISIBLE
        text_panel.visibility = View.GONE
    }

    private fun showInputEt() {
        voice_panel.visibility = View.GONE
        bannedPanel.visibility = View.GONE
        text_panel.visibility = View.VISIBLE
    }

    // Exactly one of add and send is visible. show false picks send; show true with byInputText
    // picks add only when the trimmed text is empty, so "  " gives add and "a" gives send.
    private fun showMoreOrSendBtn(show: Boolean, byInputText: Boolean) {
        var showBtn = show
        if (show && byInputText) {
            showBtn = TextUtils.isEmpty(inputEt.text.toString().trim())
        }
        btn_add.visibility = if (showBtn) View.VISIBLE else View.GONE
        btn_send.visibility = if (showBtn) View.GONE else View.VISIBLE
    }

    private fun showOperateView(show: Boolean) {
        if (show) {
            // The null check keeps the stub from being inflated twice; a ViewStub can inflate only
            // once.
            if (operateRv == null) {
                val inflate = viewStubOperate.inflate()
                tv_none = inflate.findViewById(R.id.tv_none)
                operateRv = inflate.findViewById(R.id.operateRv)
                rlOperate = inflate.findViewById(R.id.rlOperate)
                operateRv?.layoutManager = GridLayoutManager(context, 4)
                operateRv?.adapter = OperateActionAdapter(operateActionList)
                if (operateActionList.size == 0) {
                    tv_none?.visibility = View.VISIBLE
                } else {
                    tv_none?.visibility = View.GONE
                }
                operateRv?.addOnItemTouchListener(object : OnItemClickListener() {
                    override fun onSimpleItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                        // Indexes the shared list directly, matching the adapter's positions.
                        val operateAction = operateActionList[position]
                        // The listener may consume the click; otherwise the action's Intent is
                        // started.
                        if (operateClickListener?.onOperateItemClick(operateAction) == true) {
                            return
                        }
                        context.startActivity(operateAction.intent)

                    }

                })
            }
        }
        // Hiding before inflation leaves rlOperate null, so nothing happens.
        rlOperate?.visibility = if (show) View.VISIBLE else View.GONE
    }

    private fun showEmojiView(show: Boolean) {
        if (show) {
            // Inflated once, like the operate grid; the pager is bound to inputEt only if fm was
            // set.
            if (emojiView == null) {
                viewStubEmoji.inflate().run {
                    emojiView = findViewById<View>(R.id.emotionView) as EmotionKindViewPager
                    rlEmotionView = findViewById<View>(R.id.rlEmotionView) as RelativeLayout
                    fm?.run {
                        emojiView!!.showEmojiView(this, this@ChatInputView.inputEt)
                    }

                }
            }
        }
        rlEmotionView?.visibility = if (show) View.VISIBLE else View.GONE
    }

    private fun showEmotionOrOperateView(operate: Boolean, emotion: Boolean) {
        // Callers pass at most one true flag, so only one panel shares the bottom area.
        bottomView.visibility = if (operate || emotion) View.VISIBLE else View.GONE
        showOperateView(operate)
        showEmojiView(emotion)
        if (!operate && !emotion) {
            // The callback is posted so it runs after this visibility change.
            bottomView.post {
                onBottomShowListener?.onBottomShow(false)
            }
        } else {
            bottomView.post {
                onBottomShowListener?.onBottomShow(true)
            }
        }

    }

    private fun isBottomPanelShow(): Boolean {
        return bottomView.visibility == View.VISIBLE
    }

    private fun isEmotionViewShow(): Boolean {
        // Null before inflation counts as hidden, so the first toggle opens the panel.
        return rlEmotionView?.visibility == View.VISIBLE
    }

    private fun isOperateViewShow(): Boolean {
        return rlOperate?.visibility == View.VISIBLE
    }

    override fun onTouch(v: View?, event: MotionEvent): Boolean {
        // Consumes every touch while banned but toasts only once per gesture, on ACTION_DOWN.
        if (isBanned) {
            if (event.action == MotionEvent.ACTION_DOWN) {
                ToastUtil.show(context, "您已被禁言，请稍后重试!")

            }
            return true
        }
        // Returns false so the field still handles the touch itself; a press closes the bottom
        // area so the keyboard can take its place.
        if (v == inputEt) {
            inputEt.requestFocus()
            inputEt.setSelection(inputEt.text!!.length)
            if (event.action == MotionEvent.ACTION_DOWN) {
                showEmotionOrOperateView(false, false)
            }
            return false
        }
        if (v == voice_panel) {
            LogUtil.tag("voice_panel").e("action:${event.action}")
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    recordEnable = true
                    isNeedSend = true
                    voice_panel.setText(R.string.voice_record_release_end)
                    voice_panel.setBackgroundResource(R.drawable.btn_voice_pressed)
                    voiceRecord?.startRecord()
                }
                MotionEvent.ACTION_MOVE -> {
                    if (recordEnable) {
                        // event.y is relative to the panel, so y = -250 gives 150 and cancels,
                        // while y = -150 gives 50 and continues; cancelling needs the finger more
                        // than 200 px above the panel top.
                        val offSetX = -100f - event.y
                        if (offSetX > 100f) {
                            isNeedSend = false
                            voiceRecord?.cancelRecord()
                        } else {
                            isNeedSend = true
                            voiceRecord?.continueRecord()
                        }
                    }

                }
                MotionEvent.ACTION_UP -> {
                    if (recordEnable) {
                        finishRecord(isNeedSend)
                    }
                }
                MotionEvent.ACTION_CANCEL -> {
                    // A cancelled gesture ends the recording without sending.
                    stopRecord()
                }

            }
            // Consuming all voice panel events keeps MOVE and UP arriving after DOWN.
            return true
        }
        return false
    }

    // Always finishes without sending and resets the panel, even when no recording is running.
    fun stopRecord() {
        finishRecord(false)
    }

    private fun finishRecord(send: Boolean) {
        // Cleared first so later MOVE and UP events of the gesture are ignored.
        recordEnable = false
        voice_panel.setText(R.string.voice_record_press_talk)
        voice_panel.setBackgroundResource(R.drawable.btn_voice_normal)
        voiceRecord?.finishRecord(send)
    }

    fun isRecordEnable(): Boolean {
        return recordEnable
    }

    fun setIVoiceRecord(voiceRecord: IVoiceRecord) {
        this.voiceRecord = voiceRecord

    }

    fun setOperateActionClickListener(listener: OperateActionClickListener?) {
        this.operateClickListener = listener
    }

    fun setOnBottomShowListener(listener: OnBottomShowListener?) {
        this.onBottomShowListener = listener
    }


    // One instance built on first use, whose Intent action lets the listener tell a send press
    // from a grid item.
    private val textOperateAction: OperateAction by lazy {
        OperateAction("", 0, Intent("action_input_text"))
    }

    private fun check(): Boolean {
        return false
    }

    fun onBackPress(): Boolean {
        return false
    }

    // Return true to consume; for a grid item false leads to startActivity, for send it changes
    // nothing.
    interface OperateActionClickListener {
        fun onOperateItemClick(item: OperateAction): Boolean
    }


    // Called with true when the keyboard opens or a bottom panel shows, false when they close.
    interface OnBottomShowListener {
        fun onBottomShow(show: Boolean)
    }

    interface InputingListener {
        fun onInputing(inputStr: String, start: Int)
    }

}
