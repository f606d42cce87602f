/*
 * A chat input bar that switches its middle area between a text field, a hold-to-talk voice panel
 * and a banned notice. Edits to the text toggle between the add button and the send button. The
 * voice and keyboard buttons swap panels and coordinate with an optional PanelSwitchHelper. Send
 * hands a text action to the OperateActionClickListener, and touches on the voice panel drive
 * IVoiceRecord through start, continue, cancel and finish. While isBanned is true, clicks and
 * touches are blocked and a toast is shown instead. The helper, listener and recorder are set by
 * the host and may be null.
 */
package com.galmeto.chatinput

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.effective.android.panel.PanelSwitchHelper
import com.hapi.addiction.NoMenuEditText
import com.jakewharton.rxbinding2.widget.RxTextView
import com.quararen.logger.LogUtil
import com.quararen.toast.ToastUtil
import com.galmeto.chatinput.bean.OperateAction
import com.galmeto.chatinput.voice.IVoiceRecord
import kotlinx.android.synthetic.main.base_chat_input_new.view.*

class ChatInputViewNew @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), View.OnClickListener, View.OnTouchListener {

    // Created once, then the same instance is passed to the listener on every send click.
    private val textOperateAction: OperateAction by lazy {
        ChatInputViewNewTextOperateAction()
    }

    // Set on ACTION_DOWN in the voice panel and cleared by finishRecord; MOVE and UP are ignored
    // while it is false.
    private var recordEnable = false

    // Whether releasing the finger should send the recording; MOVE updates it as the finger
    // slides.
    private var isNeedSend: Boolean = false
    private var voiceRecord: IVoiceRecord? = null
    private var mHelper: PanelSwitchHelper? = null
    private var operateClickListener: OperateActionClickListener? = null

    var isBanned: Boolean = false

    init {
        View.inflate(context, R.layout.base_chat_input_new, this)
        orientation = LinearLayout.VERTICAL
        // Blank text maps to true, which shows the add button. For example, "  " trims to empty
        // and shows add, while "hi" shows send.
        RxTextView.textChanges(inputEt)
                .map {
                    TextUtils.isEmpty(it.toString().trim())
                }
                .subscribe {
                    showMoreOrSendBtn(it, true)
                }
        // The voice panel uses touch rather than click so that pressing and releasing can be
        // handled separately.
        voice_panel.setOnTouchListener(this)
        btn_voice.setOnClickListener(this)
        btn_keyboard.setOnClickListener(this)
        btn_send.setOnClickListener(this)
        // Clicks on the banned notice go through onClick only so that the banned toast appears.
        bannedPanel.setOnClickListener(this)
    }

    fun setOperateActionClickListener(listener: OperateActionClickListener?) {
        this.operateClickListener = listener
    }

    fun setPanelHelper(helper: PanelSwitchHelper) {
        this.mHelper = helper
    }

    fun setInputText(text: CharSequence?) {
        inputEt.setText(text)
        // The cursor is placed at the end of the text.
        inputEt.setSelection(inputEt.text.toString().length)
    }

    fun getInputText(): String {
        return inputEt.text.toString().trim()
    }

    fun getInputEditView() = inputEt as NoMenuEditText
    fun getIvGift() = findViewById<ImageView>(R.id.ivChatGift)

    // Both branches show the voice button and the add button; they differ only in the panel shown.
    // The helper is reset before and after the switch.
    fun bannedInput(isBanned: Boolean) {
        this.isBanned = isBanned
        mHelper?.resetState()
        if (isBanned) {
            showVoiceOrKeybordBtn(true)
            showBannedView()
            showMoreOrSendBtn(true, false)
            mHelper?.resetState()
        } else {
            showVoiceOrKeybordBtn(true)
            showInputEt()
            showMoreOrSendBtn(true, false)
            mHelper?.resetState()
        }
    }

    fun updateBannedText(bannedText: String) {
        bannedPanel.text = bannedText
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

    private fun showMoreOrSendBtn(show: Boolean, byInputText: Boolean) {
        var tempShow: Boolean = show
        // When both flags are true, the visibility is recomputed from the text: (true, true) with
        // "hi" shows send, while (false, any) always shows send.
        if (show && byInputText) {
            tempShow = TextUtils.isEmpty(inputEt.text.toString().trim())
        }
        btn_chat_add.visibility = if (tempShow) View.VISIBLE else View.GONE
        btn_send.visibility = if (tempShow) View.GONE else View.VISIBLE
    }

    private fun showVoiceOrKeybordBtn(showVoice: Boolean) {
        btn_voice.visibility = if (showVoice) View.VISIBLE else View.GONE
        btn_keyboard.visibility = if (showVoice) View.GONE else View.VISIBLE
    }

    private fun showVoiceRecordView() {
        voice_panel.visibility = View.VISIBLE
        bannedPanel.visibility = View.GONE
        text_panel.visibility = View.GONE
    }

    fun showEmotionPic() {
        btnChatEmoticon?.setImageResource(R.drawable.ic_face_input)
    }

    fun showKeyBoardPic() {
        btnChatEmoticon?.setImageResource(R.drawable.ic_keyboard_input)
    }

    override fun onClick(v: View?) {
        // This guard covers every view that uses this listener, including the banned notice
        // itself.
        if (isBanned) {
            ToastUtil.show(context, "您已被禁言，请稍后重试!")
            return
        }
        when (v) {
            btn_voice -> {
                mHelper?.resetState()
                showVoiceOrKeybordBtn(false)
                showVoiceRecordView()
                showMoreOrSendBtn(true, false)
            }

            btn_keyboard -> {
                mHelper?.toKeyboardState(true)
                showVoiceOrKeybordBtn(true)
                showInputEt()
                showMoreOrSendBtn(true, true)
            }

            btn_send -> {
                // The listener's result is not used here.
                if (operateClickListener?.onOperateItemClick(textOperateAction) == true) {
                }
            }
        }
    }

    override fun onTouch(v: View?, event: MotionEvent): Boolean {
        if (isBanned) {
            // The toast fires only on ACTION_DOWN so that one gesture shows it once, yet every
            // event is still consumed.
            if (event.action == MotionEvent.ACTION_DOWN) {
                ToastUtil.show(context, "您已被禁言，请稍后重试!")
            }
            return true
        }
        when (v) {
            voice_panel -> {
                LogUtil.tag("voice_panel").e("action:${event.action}")
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        recordEnable = true
                        isNeedSend = true
                        voice_panel.setText(R.string.voice_record_release_end)
                        voice_panel.setBackgroundResource(R.drawable.btn_voice_pressed);
                        voiceRecord?.startRecord();
                    }
                    MotionEvent.ACTION_MOVE -> {
                        if (recordEnable) {
                            // y is measured from the panel's top. At y = -250, dy is 150 and the
                            // recording is cancelled; at y = -150, dy is 50 and it continues.
                            // Moving more than 200 px above the top cancels.
                            val dy = -100f - event.y
                            if (dy > 100) {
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
                            // An UP event with no DOWN before it does nothing.
                            finishRecord(isNeedSend)
                        }
                    }
                    MotionEvent.ACTION_CANCEL -> {
                        // CANCEL always finishes without sending, even when no recording started,
                        // so the recorder still receives finishRecord(false).
                        stopRecord()
                    }
                }
                return true
            }
            else -> return false
        }
    }

    /**
     * 录音取消操作
     */
    fun stopRecord() {
        // Lets the host abort a recording and reset the panel, using the same path as a cancelled
        // gesture.
        finishRecord(false)
    }

    private fun finishRecord(send: Boolean) {
        // Cleared first so that any MOVE or UP events later in this gesture are ignored.
        recordEnable = false
        voice_panel.setText(R.string.voice_record_press_talk)
        voice_panel.setBackgroundResource(R.drawable.btn_voice_normal)
        voiceRecord?.finishRecord(send)
    }

    fun isRecordEnable() = recordEnable

    fun onBackPress(): Boolean {
        // Always false, so the host handles back presses itself.
        return false
    }

    fun setIVoiceRecord(voiceRecord: IVoiceRecord) {
        this.voiceRecord = voiceRecord
    }

    private fun check(): Boolean {
        return false
    }

    interface OperateActionClickListener {
        /**
         * 操作按钮点击事件
         * @param item 点击的按钮对应的item实体
         */
        fun onOperateItemClick(item: OperateAction): Boolean
    }

}
