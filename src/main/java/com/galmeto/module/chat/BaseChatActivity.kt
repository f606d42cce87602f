/*
 * Drives a chat screen that subclasses share: a message list fed by the view model, an input bar
 * with emoji, gift and operation panels, voice recording and @-mentions. Older history pages from
 * the view model are prepended and new messages appended into one ChatAdapter, and moveToBottom
 * keeps the newest message in view. PanelSwitchHelper coordinates the keyboard and the panels, and
 * its scroll measurer reads unfilledHeight, which the list's scroll listener keeps current.
 * initView builds the helper before setViewData wires the listeners, registers with EventBus and
 * starts fetching. onDestroy undoes the observer, the view model attach and the EventBus
 * registration.
 */
package com.galmeto.module.chat

import android.Manifest
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.PermissionChecker
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.effective.android.panel.PanelSwitchHelper
import com.effective.android.panel.interfaces.ContentScrollMeasurer
import com.effective.android.panel.interfaces.PanelHeightMeasurer
import com.hapi.mediapicker.PicPickHelper
import com.hapi.mediapicker.PickCallback
import com.quararen.logger.LogUtil
import com.quararen.permission.PermissionCallback
import com.quararen.prouter.PRouter
import com.quararen.toast.ToastUtil
import com.quararen.ut.ClipboardUtil
import com.quararen.widget.PopMenuSupport
import com.galmeto.base.BaseActivity
import com.galmeto.base.bean.event.MessageEvent
import com.galmeto.base.bridge.IOutGifProvider
import com.galmeto.base.dialog.lifecycledialog.BasePNdialogFragment
import com.galmeto.base.helper.OutGiftAniHelper
import com.galmeto.base.utils.ScreenUtils
import com.galmeto.chatinput.ChatInputViewNew
import com.galmeto.chatinput.OperateActionAdapter
import com.galmeto.chatinput.bean.OperateAction
import com.galmeto.chatinput.voice.IVoiceRecord
import com.galmeto.chatinput.voice.PlayEngine
import com.galmeto.chatinput.voice.RecorderHelper
import com.galmeto.emoji.EmotionAdapter
import com.galmeto.emoji.EmotionHelper
import com.galmeto.im.msg.IMMessage
import com.galmeto.im.msg.TextMessage
import com.galmeto.module.chat.dialog.CallMemberDialog
import com.galmeto.module.chat.event.EventInvite
import com.galmeto.module.chat.vh.MsgViewHolderBase
import com.tencent.imsdk.TIMConversationType
import com.tencent.imsdk.TIMElemType
import java.util.Collections
import java.util.regex.Pattern
import kotlinx.android.synthetic.main.chat_chat_detail.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The type parameter ties the activity to a BaseMessageViewModel subclass, and all sending and
 * loading goes through it. The activity itself serves as the voice-record callback, the
 * operation-action listener and the adapter's view-holder event listener.
 */
abstract class BaseChatActivity<M : BaseMessageViewModel> : BaseActivity<M>(), IVoiceRecord,
    ChatInputViewNew.OperateActionClickListener, ChatAdapter.ViewHolderEventListener {

    /**
     * Created on first use and pointed back at this activity, so long presses and resend-button
     * taps on message rows arrive in onViewHolderLongClick and onFailedBtnClick.
     */
    private val mAdapter by lazy { ChatAdapter().apply { setEventListener(this@BaseChatActivity) } }

    private var tv_none: TextView? = null

    private val recorder: RecorderHelper by lazy { RecorderHelper() }

    private var layoutManager: LinearLayoutManager? = null

    /**
     * Registered with observeForever, so it keeps receiving while the activity is stopped and must
     * be removed in onDestroy. Each non-null message is appended, its time label recomputed, and
     * the list scrolled to the end; null is ignored.
     */
    private val newMsgObserver = Observer<IMMessage<*>?> { msg ->
        msg?.let {
            mAdapter.addData(it)
            mAdapter.updateShowTimeItem(Collections.singletonList(it), false, true)
            moveToBottom()
        }
    }

    override fun observeLiveData() {
        // The saved draft comes back as plain text and is turned back into emoji spans before it
        // refills the input. onPause is where the draft is saved.
        this.viewModel.draftMessageLiveData.observe(this) { inputText ->
            inputView.setInputText(
                EmotionHelper.parseEmojiText(
                    this,
                    SpannableStringBuilder(inputText)
                )
            )
        }
        // Each emission is an older page, from the first load or from pull-to-refresh, so it is
        // inserted at index 0. The refresh spinner is stopped whether or not data arrived.
        this.viewModel.msgListLiveData.observe(this) {
            refreshLayout.finishRefresh(true)
            // Checked before the insert: an empty adapter marks the first page, which alone
            // triggers the scroll to bottom and the C2C-only extra request.
            val isInit = mAdapter.dataSize == 0
            it?.let { data ->
                mAdapter.addData(0, data)
                mAdapter.updateShowTimeItem(it, isInit, true)
            }

            if (isInit) {
                moveToBottom()
                if (viewModel.conversationType == TIMConversationType.C2C) {
                    viewModel.getMomentThreeBefore()
                }
            }
        }
        this.viewModel.newMsgLiveData.observeForever(newMsgObserver)
    }

    override fun requestLayoutId()= R.layout.chat_chat_detail

    private var operateRv: RecyclerView? = null

    private var mHelper: PanelSwitchHelper? = null

    override fun initView(contentView: View?) {
        super.initView(contentView)
        operateRv = findViewById(R.id.operateRv)
        tv_none = findViewById(R.id.tv_none)

        // Built only once, so a repeated initView keeps the same helper and its listeners; the
        // input view and message list are handed that same helper every time.
        if (mHelper == null) {
            mHelper = PanelSwitchHelper.Builder(this)
                .addEditTextFocusChangeListener {
                    onFocusChange { _, _ ->
                    }
                }
                .addViewClickListener {
                    onClickBefore { _ ->
                    }
                }
                .addPanelChangeListener { builder ->
                    builder.onKeyboard {
                    }
                    builder.onNone {
                    }
                    builder.onPanel { panelView ->
                    }
                    // Only positive heights are forwarded, so a panel reporting 0 while collapsing
                    // leaves the operation row at its last height.
                    builder.onPanelSizeChange { panelView, portrait, oldWidth, oldHeight, width, height ->
                        if (height > 0) {
                            inputView.setOperRowHeight(height)
                        }
                    }
                }
                .addPanelHeightMeasurer(object : PanelHeightMeasurer {

                    override fun getPanelTriggerId(): Int {
                        return R.id.btnChatEmoticon
                    }

                    override fun synchronizeKeyboardHeight(): Boolean {
                        return false
                    }

                    override fun getTargetPanelDefaultHeight(): Int {
                        return ScreenUtils.dip2px(this@BaseChatActivity, 220f)
                    }
                })
                .addPanelHeightMeasurer(object : PanelHeightMeasurer {

                    override fun getPanelTriggerId(): Int {
                        return R.id.ivChatGift
                    }

                    override fun synchronizeKeyboardHeight(): Boolean {
                        return false
                    }

                    override fun getTargetPanelDefaultHeight(): Int {
                        return ScreenUtils.dip2px(this@BaseChatActivity, 160f)
                    }
                })
                .addContentScrollMeasurer(object : ContentScrollMeasurer {
                    // the empty space under the last message is not scrolled away
                    override fun getScrollDistance(defaultDistance: Int): Int {
                        // Example: a default distance of 500px with unfilledHeight 300px scrolls
                        // the list by 200px.
                        return defaultDistance - unfilledHeight
                    }

                    override fun getScrollViewId(): Int {
                        return R.id.messageRv
                    }
                })
                .logTrack(false)
                .build()
        }
        inputView.setPanelHelper(mHelper!!)
        messageRv.setPanelSwitchHelper(mHelper!!)
    }

    override fun setViewData(savedInstanceState: Bundle?) {
        // Pull-to-refresh asks for the next older page, which arrives through msgListLiveData and
        // is prepended.
        refreshLayout.setOnRefreshListener {
            this.viewModel.getMessageList()
        }
        // Must be assigned before initOperateView, because the OperateActionAdapter is built
        // around this same list object and later updates mutate it in place.
        operaActionList = inputOperateOptions() as ArrayList<OperateAction>


        initOperateView()
        // Lets the gift animation helper follow the activity's lifecycle events.
        lifecycle.addObserver(outGiftAniHelper)

        layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        messageRv.layoutManager = layoutManager
        messageRv.adapter = mAdapter
        // Recomputes, on every scroll, the blank space between the last laid-out child and the
        // list's bottom padding. Example: a 1000px list with 40px bottom padding whose last child
        // ends at 700px gives unfilledHeight 260. With no children the previous value is kept.
        messageRv.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val layoutManager = recyclerView.layoutManager
                if (layoutManager is LinearLayoutManager) {
                    val childCount = recyclerView.childCount
                    var bottom = 0
                    if (childCount > 0) {
                        bottom = recyclerView.getChildAt(childCount - 1).bottom
                        unfilledHeight =
                            messageRv.height - messageRv.paddingBottom - bottom
                    }
                }
            }
        })
        inputView.setIVoiceRecord(this)
        inputView.setOperateActionClickListener(this)
        inputView.inputEditView.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // This is the slice inserted by the change. Only an insertion ending in "@" opens
                // the picker, so deletions and insertions without a trailing "@" do nothing.
                val endStr = s?.subSequence(start, start + count)
                if (endStr != null && endStr.endsWith("@")) {
                    // typing "@" opens the member picker
                    val dialog = CallMemberDialog()
                    dialog.setDefaultListener(object : BasePNdialogFragment.BasePNdialogListener<Any, Any> {
                        override fun onDialogPositiveClick(dialog: DialogFragment, any: Any) {
                            // The current text is copied at click time, and the picked value plus
                            // a space goes right after the typed "@". The index is clamped in case
                            // the text got shorter in the meantime. Example: "hi @" with start 3
                            // and count 1 gives index 4, and picking Tom yields "hi @Tom " with
                            // the cursor at 8.
                            val text = StringBuilder(s ?: "")
                            val index = (start + count).coerceAtMost(text.length)
                            val name = "$any "
                            text.insert(index, name)
                            this@BaseChatActivity.inputView.setInputText(text)
                            this@BaseChatActivity.inputView.inputEditView.setSelection(index + name.length)
                        }
                    })
                    dialog.show(supportFragmentManager)

                }
            }

        })

        // backspace right after a mention removes the whole mention
        inputView.inputEditView.setOnKeyListener(object : View.OnKeyListener {
            override fun onKey(v: View?, keyCode: Int, event: KeyEvent?): Boolean {
                // Only key-down of delete is handled, and only when nothing is selected. Otherwise
                // false lets the default delete run.
                if (keyCode == KeyEvent.KEYCODE_DEL && event!!.action == KeyEvent.ACTION_DOWN) {
                    val inputText = inputView.inputEditView.text.toString()
                    val currentPosition = inputView.inputEditView.selectionStart
                    if (currentPosition == inputView.inputEditView.selectionEnd) {
                        // The text is split at the cursor so that only the part before it is
                        // searched for mentions; the part after it is kept unchanged.
                        val start = inputText.substring(0, currentPosition)
                        val last = inputText.substring(currentPosition)
                        val matcher = pattern.matcher(start)
                        while (matcher.find()) {
                            // Only the mention that ends at the cursor; the text before the cursor
                            // is shortened by the whole mention.
                            if (matcher.end() < start.length) continue
                            val group = matcher.group()
                            // Example: "hi @Tom x" with the cursor just after the space. start is
                            // "hi @Tom ", and the match "@Tom " ends at 8, so the text becomes "hi
                            // x" with the cursor at 3. Returning true stops the usual
                            // one-character delete.
                            val newString = start.removeSuffix(group)
                            val selectIndex = newString.length
                            inputView.setInputText(newString + last)
                            inputView.inputEditView.setSelection(selectIndex)
                            return true
                        }
                    }

                }
                return false
            }
        })
        // Registration happens before the view model attaches and starts fetching, and onDestroy
        // reverses both.
        registerEventBus(this)
        this.viewModel.onAttach()
        this.viewModel.startFetch()
        // The flag is static on EmotionAdapter, so every emoji adapter shares it, and it is reset
        // each time a chat screen is set up.
        EmotionAdapter.isInRoom = false
    }

    /**
     * Blank height below the last message, in pixels. It starts at 0 and only the scroll listener
     * updates it.
     */
    private var unfilledHeight = 0

    private var operaActionList = arrayListOf<OperateAction>()

    protected abstract fun inputOperateOptions(): List<OperateAction>

    /**
     * Mutates the shared list in place so the existing OperateActionAdapter sees the change. A
     * null list leaves it empty.
     */
    fun updateOperateAction(list: List<OperateAction>?) {
        operaActionList.clear()
        list?.let {
            operaActionList.addAll(it)
        }
        operateRv?.adapter?.notifyDataSetChanged()
    }

    /**
     * Lazy, so clRoot is read only after the layout exists.
     */
    private val outGiftAniHelper by lazy {
        OutGiftAniHelper(clRoot)
    }

    /**
     * Shows the gift button and places the gift fragment for peer into fl_giftroot, obtained
     * through the PRouter provider. After a successful send, the callback plays the gift animation
     * and resets the panel helper.
     */
    protected fun initGift(peer: String) {
        inputView.ivGift.visibility = View.VISIBLE
        val fragment =
            (PRouter.requestServer("/giftview/outRoomGiftDialog") as IOutGifProvider).newOutRoomGiftFragment(
                peer, "3", ""
            ) {
                LogUtil.d("礼物发送成功")
                outGiftAniHelper.onNewAnima(it.bean)
                mHelper?.resetState()
            }
        supportFM.beginTransaction().replace(R.id.fl_giftroot, fragment).commit()
    }

    private fun initOperateView() {
        operateRv?.let {
            // Uses four columns. The empty hint is chosen once, from the list size at this point.
            it.layoutManager = GridLayoutManager(it.context, 4)
            it.adapter = OperateActionAdapter(operaActionList)
            if (operaActionList.size == 0) {
                tv_none?.visibility = View.VISIBLE
            } else {
                tv_none?.visibility = View.GONE
            }
            it.addOnItemTouchListener(object : OnItemClickListener() {
                override fun onSimpleItemClick(
                    adapter: BaseQuickAdapter<*, *>,
                    view: View,
                    position: Int
                ) {
                    // onOperateItemClick gets the first say. Only actions it does not handle start
                    // their own intent, with request code 0.
                    val operateAction = operaActionList[position]
                    if (onOperateItemClick(operateAction)) {
                        return
                    }
                    startActivityForResult(operateAction.intent, 0)
                }
            })
        }
    }

    /**
     * Runs on the main thread because it drives animation views. Only events whose message is
     * "animationUrl" play, using the model's string form.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun playAnimation(messageEvent: MessageEvent) {
        if (messageEvent.message == "animationUrl") {
            outGiftAniHelper.onNewAnima(messageEvent.model.toString())
        }
    }

    /**
     * Playback is paused before super. Any recording is then stopped and the current input saved
     * as a draft, which draftMessageLiveData later restores.
     */
    override fun onPause() {
        PlayEngine.pausePlay()
        super.onPause()
        inputView?.let {
            it.stopRecord()
            this.viewModel.saveDraftMessage(it.inputText)
        }
    }

    override fun onDestroy() {
        // Undoes observeForever, the view model attach and the EventBus registration from
        // setViewData, then releases the shared player.
        this.viewModel.newMsgLiveData.removeObserver(newMsgObserver)
        this.viewModel.onDetach()
        unregisterEventBus(this)
        PlayEngine.destoryMedia()
        super.onDestroy()
    }

    private fun showMessagePopMenu(anchor: View) {

    }

    /**
     * Delivered on EventBus's default posting thread. Type 0 calls refuseGuildInvite and every
     * other value calls agreeGuildInvite; both hooks are empty here for subclasses to override.
     */
    @Subscribe
    fun onEvent(event: EventInvite){
        when(event.type){
            0->refuseGuildInvite()
            else->agreeGuildInvite()
        }
    }

    open fun refuseGuildInvite(){}
    open fun agreeGuildInvite(){}

    /**
     * Posted so the scroll runs after the pending adapter change has been laid out, and it targets
     * the last adapter position.
     */
    internal fun moveToBottom() {
        if (messageRv != null) {
            messageRv.post {
                layoutManager?.scrollToPosition(mAdapter.itemCount - 1)
            }
        }

    }

    /**
     * Both storage-write and audio-record permissions are needed. If either is missing, both are
     * requested and this press records nothing; a denial shows the returned tip when there is one.
     * With both granted, recording starts only when the input view allows it.
     */
    override fun startRecord() {
        if (PermissionChecker.checkSelfPermission(
                this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) != PermissionChecker.PERMISSION_GRANTED || PermissionChecker.checkSelfPermission(
                this,
                Manifest.permission.RECORD_AUDIO
            ) != PermissionChecker.PERMISSION_GRANTED
        ) {
            val permission = setOf(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO
            )
            permissionHelper.request(permission, object : PermissionCallback {
                override fun onGranted() {

                }

                override fun onDenied(permission: String?, tips: String?) {
                    if (!tips.isNullOrEmpty()) {
                        Toast.makeText(this@BaseChatActivity, tips, Toast.LENGTH_SHORT).show()
                    }
                }
            })
        } else {
            if (inputView.isRecordEnable) {
                voiceRecordView.visibility = View.VISIBLE
                voiceRecordView.showRecording()
                recorder.startRecording()
            }
        }
    }

    /**
     * Without both permissions the overlay is left alone; otherwise it switches to the cancel
     * hint. continueRecord mirrors this with the recording hint.
     */
    override fun cancelRecord() {
        if (PermissionChecker.checkSelfPermission(
                this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) != PermissionChecker.PERMISSION_GRANTED || PermissionChecker.checkSelfPermission(
                this,
                Manifest.permission.RECORD_AUDIO
            ) != PermissionChecker.PERMISSION_GRANTED
        ) {

        } else {
            voiceRecordView.visibility = View.VISIBLE
            voiceRecordView.showCancel()
        }
    }

    override fun continueRecord() {
        if (PermissionChecker.checkSelfPermission(
                this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) != PermissionChecker.PERMISSION_GRANTED || PermissionChecker.checkSelfPermission(
                this,
                Manifest.permission.RECORD_AUDIO
            ) != PermissionChecker.PERMISSION_GRANTED
        ) {

        } else {
            voiceRecordView.visibility = View.VISIBLE
            voiceRecordView.showRecording()
        }
    }

    /**
     * Ignored unless a recording is running. Otherwise the overlay is hidden and the recorder
     * stopped. The file is sent only when isNeedSend is true and timeInterval is at least 1, so an
     * interval of 0 shows the too-short toast and sends nothing.
     */
    override fun finishRecord(isNeedSend: Boolean) {
        if (!recorder.isRecording) {
            return
        }
        voiceRecordView.release()
        voiceRecordView.visibility = View.GONE
        recorder.stopRecording()
        if (!isNeedSend) {
            return
        }
        if (recorder.timeInterval < 1) {
            ToastUtil.show(this, getString(R.string.chat_audio_too_short))
            return
        }
        this.viewModel.sendVoiceMessage(recorder.filePath, recorder.timeInterval)
    }

    /**
     * Returning true means the action was handled here. False sends the operation grid's click
     * handler on to start the action's intent.
     */
    override fun onOperateItemClick(item: OperateAction): Boolean {
        when (item.intent.action) {
            "action_input_text" -> {
                // Whitespace-only input is rejected with a toast but still counts as handled. A
                // sent message clears the input.
                val sendMsg = inputView.inputText
                if (TextUtils.isEmpty(sendMsg.trim())) {
                    ToastUtil.show(this, "请输入内容")
                    return true
                }
                this.viewModel.sendTextMessage(sendMsg)
                inputView.setInputText("")
                return true
            }
            "action_pic" -> {
                PicPickHelper(this).fromLocal(
                    null,
                    object : PickCallback {
                        override fun onSuccess(pathList: List<String>) {
                            // Only the first picked path is sent as a picture, both here and in
                            // the camera branch.
                            pathList[0]?.let {
                                this@BaseChatActivity.viewModel.sendPicMessage(it)
                            }
                        }

                    }
                )
                return true
            }
            "action_camare" -> {
                PicPickHelper(this).fromCamera(null, object : PickCallback {
                    override fun onSuccess(pathList: List<String>) {
                        pathList[0]?.let {
                            this@BaseChatActivity.viewModel.sendPicMessage(it)
                        }
                    }

                })

                return true
            }
        }
        return false
    }

    override fun onViewHolderLongClick(
        clickView: View,
        viewHolder: MsgViewHolderBase<*>,
        item: IMMessage<*>
    ): Boolean {
        // The copy item is shown only for text messages. Delete removes the row from the adapter
        // only when item.remove() reports success. Returning true consumes the long press.
        val support = PopMenuSupport(this, clickView)
        support.setMenuResId(R.menu.chat_menu_message)
        support.setMenuVisiable(R.id.copyMenu, item.msgType == TIMElemType.Text)
        support.setOnMenuItemClickListener {
            when (it.itemId) {
                R.id.copyMenu -> if (item is TextMessage) {
                    ClipboardUtil.saveTextToClipboard(this, item.text)
                }
                R.id.deleteMenu -> if (item.remove()) {
                    mAdapter.deleteItem(item, true)
                }
            }
            true
        }
        support.show(0, 0)
        return true
    }

    /**
     * The failed message is passed back to the view model unchanged for another send.
     */
    override fun onFailedBtnClick(resendMessage: IMMessage<*>) {
        this.viewModel.reSendMessage(resendMessage)
    }

    override fun onBackPressed() {
        // The panel helper gets the back press first, so an open panel or keyboard closes before
        // the activity would finish.
        mHelper?.let {
            if (it.hookSystemBackByPanelSwitcher()) {
                return
            }
        }
        super.onBackPressed()
    }

    // mention tokens: "{name:...,userId:...}" or "@name "
    private val pattern by lazy {
        // Names may contain letters, digits or characters in the CJK ideograph range. The @ form
        // needs its trailing space, so "@Tom" without a space is not removed as a unit.
        Pattern.compile("\\{((name:[0-9a-zA-Z\u4e00-\u9fa5]+,userId:[0-9]+))}|@([0-9a-zA-Z\u4e00-\u9fa5]+ )")
    }
}
