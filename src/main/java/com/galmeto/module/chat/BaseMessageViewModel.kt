/*
 * Backs a single chat screen bound to one IM conversation: it pages through history, restores and
 * saves a draft, and sends text, picture, voice and moment messages through the Tencent IM SDK.
 * The conversation is resolved once at construction and reused by every call. Results reach the UI
 * only through LiveData fields: history pages go to msgListLiveData, single messages to
 * newMsgLiveData via newMessageCome, and failures to errorChatLiveData or toasts. C2C sends pass a
 * repository check and the overridable addFriend hook before realSendMessage.
 * ConstantCacha.isCheckMsg decides whether a sent message is shown before sending or only after
 * the SDK confirms it.
 */
package com.galmeto.module.chat

import android.annotation.SuppressLint
import android.app.Application
import android.os.Bundle
import android.text.TextUtils

import androidx.lifecycle.MutableLiveData

import com.quararen.frame.mvvm.architecture.BaseViewModel
import com.quararen.logger.LogUtil
import com.quararen.toast.ToastUtil
import com.quararen.ut.AppCache
import com.galmeto.base.bean.LastMomentBean
import com.galmeto.base.env.ConstantCacha
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.msg.custom.MomentMessage
import com.galmeto.base.service.room.RoomReposity
import com.galmeto.base.service.user.UserReposity
import com.galmeto.im.msg.IMMessage
import com.galmeto.im.msg.PicMessage
import com.galmeto.im.msg.TextMessage
import com.galmeto.im.msg.VoiceMessage
import com.tencent.imsdk.TIMCallBack
import com.tencent.imsdk.TIMConversation
import com.tencent.imsdk.TIMConversationType
import com.tencent.imsdk.TIMManager
import com.tencent.imsdk.TIMMessage
import com.tencent.imsdk.TIMValueCallBack
import com.tencent.imsdk.ext.message.TIMConversationExt
import com.tencent.imsdk.ext.message.TIMMessageDraft
import com.tencent.imsdk.ext.message.TIMMessageExt

import java.io.File

abstract class BaseMessageViewModel(application: Application, data: Bundle?) : BaseViewModel(application, data) {

    // 拉取历史消息时的分页锚点
    private var anchor: TIMMessage? = null
    /**
     * Fixed at construction from the peer and type in the bundle, so one view model always serves
     * exactly one conversation.
     */
    private val mConversation: TIMConversation
    protected val peer: String?
    val conversationType: TIMConversationType
    /**
     * Lazily created streams observed by the UI; each callback below writes to them with value, so
     * those writes assume the main thread.
     */
    val draftMessageLiveData: MutableLiveData<String> by lazy { MutableLiveData<String>() }
    val msgListLiveData: MutableLiveData<List<IMMessage<*>>?> by lazy { MutableLiveData<List<IMMessage<*>>?>() }
    val newMsgLiveData: MutableLiveData<IMMessage<*>?> by lazy { MutableLiveData<IMMessage<*>?>() }
    val lastMomentLiveData: MutableLiveData<LastMomentBean?> by lazy { MutableLiveData<LastMomentBean?>() }   // 获取最新三条动态
    val errorChatLiveData: MutableLiveData<Throwable?> by lazy { MutableLiveData<Throwable?>() }   // 错误信息接收


    /**
     * The bundle is required and must carry conv_peer and a serializable TIMConversationType under
     * conv_type, otherwise construction throws.
     */
    init {
        peer = data!!.getString("conv_peer")
        conversationType = data.getSerializable("conv_type") as TIMConversationType
        mConversation = TIMManager.getInstance().getConversation(conversationType, peer)
    }

    /**
     * Loads the first history page from a null anchor, the stored draft and the read state, in
     * that order.
     */
    open fun startFetch() {
        getMessageList()
        readDraftMessage()
        markMsgRead()


    }

    /**
     * 标记该会话消息已读
     */
    private fun markMsgRead() {
        TIMConversationExt(mConversation).setReadMessage(null, object : TIMCallBack {
            override fun onSuccess() {
            }

            override fun onError(code: Int, desc: String?) {
            }

        })
    }

    /**
     * 获取草稿
     */
    private fun readDraftMessage() {
        // Drafts are stored as raw bytes in userDefinedData, so this decodes them with the same
        // UTF-8 charset that saveDraftMessage encodes with.
        val timMessageDraft = TIMConversationExt(mConversation).getDraft()
        if (timMessageDraft != null) {
            val userDefinedData = timMessageDraft.userDefinedData
            if (userDefinedData != null) {
                draftMessageLiveData.value = String(userDefinedData)
            }
        }
    }

    /**
     * 保存草稿
     */
    fun saveDraftMessage(draftStr: String) {
        // Replaces any earlier draft; an empty string still stores a draft whose bytes are empty.
        val timMessageDraft = TIMMessageDraft()
        timMessageDraft.userDefinedData = draftStr.toByteArray()
        TIMConversationExt(mConversation).setDraft(timMessageDraft)
    }

    @SuppressLint("CheckResult")
    fun getMessageList() {

        // Pages through history using anchor, which is null on the first call, so repeated calls
        // walk further back from the last page received.
        SessionHelper.getMessageList(mConversation,
                anchor,
                object : TIMValueCallBack<List<IMMessage<*>>?> {
                    override fun onSuccess(messages: List<IMMessage<*>>?) {
                        msgListLiveData.value = messages
                        if (!messages.isNullOrEmpty()) {
                            val imMessage = messages.get(0)
                            // The first element of the returned page becomes the anchor for the
                            // next call; an empty or null page leaves the anchor unchanged, so the
                            // next call asks for the same page again.
                            anchor = imMessage.timMessage
                        }
                    }

                    override fun onError(code: Int, desc: String?) {
                        errorChatLiveData.value = Throwable("$code $desc")
                    }
                })

    }

    /**
     * 获取最新三条动态
     */
    fun getMomentThreeBefore() {
        // Requires a non-null peer; the bean is always published, even when it has no moment.
        getRepo(UserReposity::class.java).getMomentThreeBefore(peer!!).subscribe({ lastMomentBean ->
            lastMomentLiveData.value = lastMomentBean
            // 生成一条动态消息马上展示
            if(lastMomentBean.moment!=null&&!TextUtils.isEmpty(lastMomentBean.moment.id)) {
                // A moment with a non-empty id is turned into a local message and shown at once
                // through newMessageCome without being sent.
                val messageMoment = MomentMessage(lastMomentBean.moment)
                messageMoment.buildTimMsg()
                newMessageCome(messageMoment)
            }
        }, {
            errorChatLiveData.value = it
        })
    }

    /**
     * 实时消息获取
     */
    @Synchronized
    fun newMessageCome(imMessage: IMMessage<*>?) {
        // Null input is ignored; the method is synchronized on this view model so concurrent
        // deliveries reach newMsgLiveData one at a time.
        imMessage?.let {
            // Only messages from the other side are marked read; the user's own messages are left
            // unchanged.
            if (!it.isSelf) {
                it.setRead()
            }

            newMsgLiveData.value = it
        }
    }

    /**
     * 发送文字消息
     */
    fun sendTextMessage(text: String) {
        val imMessage = TextMessage(text)
        sendMessage(imMessage)
    }

    /**
     * 发送图片消息
     */
    fun sendPicMessage(path: String?) {
        val file = File(path)
        if (file.exists()) {
            // The limit is 10 × 1024 × 1024 = 10,485,760 bytes; a file of exactly that size is
            // still sent.
            if (file.length() > 1024 * 1024 * 10) {
                showToastLiveData.value = AppCache.getContext().getString(R.string.chat_file_too_large)
            } else {
                val imMessage = PicMessage(path, false)
                sendMessage(imMessage)
            }
        } else {
            showToastLiveData.value = AppCache.getContext().getString(R.string.chat_file_not_exist)
        }

    }

    /**
     * 发送语音消息
     */
    fun sendVoiceMessage(path: String, duration: Long) {
        val imMessage = VoiceMessage(path, duration)
        sendMessage(imMessage)
    }

    /**
     * 将消息发往咧
     */
    fun sendMessage(imMessage: IMMessage<*>) {
        // 私信聊天，添加好友
        if (conversationType == TIMConversationType.C2C) {
            // For C2C a peer that is empty or equals "0" stops the send, and it is logged without
            // any message shown to the user.
            LogUtil.d("发送消息")
            if (TextUtils.isEmpty(peer) || peer.equals("0")) {
                LogUtil.e("发送消息error peer为null")
                return
            }
            // The peer is parsed as an integer user id; only after this call succeeds does the
            // message go through addFriend, while a failure goes to errorChatLiveData and nothing
            // is sent.
            getRepo(RoomReposity::class.java).isPrivateMsgAndLinkMac(UserInfoManager.getUserId(), Integer.parseInt(peer!!), 1).subscribe({
                // When isCheckMsg is false the message appears locally before the SDK send; when
                // true it appears only after realSendMessage succeeds.
                addFriend {
                    if (!ConstantCacha.isCheckMsg) {
                        newMessageCome(imMessage)
                    }
                    realSendMessage(imMessage)
                }
            }, {
                errorChatLiveData.value = it
            })
            }else {
                if (!ConstantCacha.isCheckMsg) {
                    newMessageCome(imMessage)
                }
                realSendMessage(imMessage)
            }

    }

    /**
     * Subclasses can run extra work before sending, but the message is sent only if the override
     * calls addFriendFun.
     */
    open fun addFriend(addFriendFun: () -> Unit) {
        addFriendFun()
    }

    fun isPrivateMsgAndLinkMac(){

    }

    fun realSendMessage(imMessage: IMMessage<*>){
        LogUtil.d("realSendMessage---> "+" --- "+mConversation.type+" --- "+ mConversation.peer)
        // Builds the SDK message from imMessage at send time; success with a null result is
        // treated as neither success nor failure.
        mConversation.sendMessage(imMessage.buildTimMsg(),
                object : TIMValueCallBack<TIMMessage> {
                    override fun onSuccess(timMessage: TIMMessage?) {
                        if (timMessage != null) {
                            LogUtil.d("realSendMessage--发送消息成功" )
                            if (ConstantCacha.isCheckMsg) {
                                newMessageCome(imMessage)
                            }
                        }
                    }

                    override fun onError(code: Int, msg: String?) {
                        LogUtil.d("realSendMessage--发送消息失败--> "+code+msg)
                        // Any code other than these three shows a generic failure toast; these
                        // three choose a toast by the text of msg, and both paths then call
                        // imMessage.remove().
                        if(code != 10016&&code != 20006&&code != 80001){
                            ToastUtil.show(AppCache.getContext(), "消息发送失败")
                            imMessage.remove()
                        }else{

                            if (!msg.isNullOrEmpty()&&msg.contains("dirty word")){
                                ToastUtil.show(AppCache.getContext(), "内容包含敏感词汇，请重新提交")
                            }else if (!msg.isNullOrEmpty()&&msg.contains("Fail to send this message")){
                                ToastUtil.show(AppCache.getContext(), "消息发送失败")
                            }else if (!msg.isNullOrEmpty()){
                                ToastUtil.show(AppCache.getContext(), "输入内容包含敏感词，请重新输入。")
                            }else{
                                ToastUtil.show(AppCache.getContext(), "输入内容包含敏感词，请重新输入。")
                            }
                            imMessage.remove()
                        }
                    }

                })
    }
    /**
     * 重新发送消息
     */
    fun reSendMessage(imMessage: IMMessage<*>) {
        // Sends again without touching any LiveData, so the UI is not told whether the resend
        // worked.
        mConversation.sendMessage(imMessage.buildTimMsg(),
                object : TIMValueCallBack<TIMMessage> {
                    override fun onSuccess(timMessage: TIMMessage?) {
                    }

                    override fun onError(code: Int, desc: String?) {
                    }

                })
    }

    fun delMessage(imMessage: IMMessage<*>) {
        // Removes through the SDK extension on the wrapped TIMMessage and leaves any UI list to
        // the caller.
        TIMMessageExt(imMessage.timMessage).remove()
    }

    open fun onAttach()  {
    }

    open fun onDetach()  {

    }

    /**
     * Gives direct access to the one conversation this view model was built for.
     */
    fun getConv(): TIMConversation {
        return mConversation
    }
}
