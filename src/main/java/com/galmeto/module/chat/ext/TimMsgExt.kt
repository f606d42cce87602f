/*
 * Turns chat SDK conversations into ConversationItem rows and formats message times for display.
 * convert fetches recent messages asynchronously and hands them to getConversationItem. That
 * function picks the message to preview, reads the draft through getDraftStr and renders preview
 * text through getShowMsg. Results reach the caller only through the TIMEXTConvert callback, where
 * null means no item for that conversation.
 */
package com.galmeto.module.chat.ext

import com.quararen.logger.LogUtil
import com.galmeto.base.helper.GuildInfoManager
import com.galmeto.im.MessageReceiver
import com.galmeto.im.msg.TextMessage
import com.galmeto.module.chat.bean.ConversationItem
import com.tencent.imsdk.TIMCallBack
import com.tencent.imsdk.TIMConversation
import com.tencent.imsdk.TIMConversationType
import com.tencent.imsdk.TIMElemType
import com.tencent.imsdk.TIMMessage
import com.tencent.imsdk.TIMValueCallBack
import com.tencent.imsdk.ext.message.TIMConversationExt
import java.text.SimpleDateFormat
import java.util.Calendar

fun TIMConversation.convert(timextConvert: TIMEXTConvert?) {
    val timConversationExt = TIMConversationExt(this)
    // Requests 20 messages with no starting message. Success and error both call timextConvert,
    // and the error path passes null, so the caller must handle a null item.
    timConversationExt.getMessage(20, null, object : TIMValueCallBack<List<TIMMessage>> {
        override fun onSuccess(timMessages: List<TIMMessage>?) {
            timextConvert?.convert(
                getConversationItem(
                    timMessages,
                    this@convert,
                    timConversationExt
                )
            )
        }

        override fun onError(code: Int, desc: String?) {
            timextConvert?.convert(null)
        }

    })
}

fun getConversationItem(
    timMessages: List<TIMMessage>?,
    timConversation: TIMConversation,
    timConversationExt: TIMConversationExt
): ConversationItem? {
    // A null or empty history yields no item, so conversations without messages are dropped.
    if (timMessages.isNullOrEmpty()) {
        return null
    }
    when (timConversation.type) {
        TIMConversationType.C2C -> {
            //在最近20条消息中查找有效的私聊消息
            val temp = arrayListOf<TIMMessage>()
            // Keeps only messages whose preview text counts as a private chat message. The first
            // kept one, in the order the SDK returned them, becomes the preview.
            timMessages.forEach {
                if (TextMessage.isPrivateChatMsg(getShowMsg(it))) {
                    temp.add(it)
                }
            }
            if (temp.isEmpty()) {//如不存在有效的私聊消息，则设置该会话全设为已读
                // With no valid private message, the whole conversation is marked read and
                // dropped. The outcome of that call is ignored in both callbacks.
                timConversationExt.setReadMessage(null, object : TIMCallBack {
                    override fun onSuccess() {
                    }

                    override fun onError(code: Int, desc: String?) {
                    }
                })
                return null
            }
            val msg = temp[0]
            val conversationItem = ConversationItem()
            conversationItem.timConversation = timConversation
            conversationItem.peer = timConversation.peer
            conversationItem.hasDraft = timConversationExt.hasDraft()
            conversationItem.draftStr = timConversation.getDraftStr()
            val showMsg = getShowMsg(msg)
            conversationItem.message = showMsg
            conversationItem.time = msg.timestamp()
            LogUtil.d("item.message---> ${conversationItem.message}")
            return conversationItem
        }
        TIMConversationType.Group -> {
            //所有消息都有效
            if (GuildInfoManager.getGroupId() == timConversation.peer) {
                val msg = timMessages[0]
                val showMsg = getShowMsg(msg)
                val conversationItem = ConversationItem()
                conversationItem.timConversation = timConversation
                conversationItem.peer = timConversation.peer
                conversationItem.hasDraft = timConversationExt.hasDraft()
                conversationItem.draftStr = timConversation.getDraftStr()
                conversationItem.message = showMsg
                conversationItem.time = msg.timestamp()
                return conversationItem
            }
        }
        else -> {}
    }
    return null
}

fun TIMConversation.getDraftStr(): String {
    // Returns the draft's user-defined bytes decoded with the platform default charset. It returns
    // an empty string when there is no draft or the draft has no such data.
    val draft = TIMConversationExt(this).draft
    draft?.let {
        val userDefinedData = it.userDefinedData
        userDefinedData?.let {
            return String(it)
        }
    }
    return ""
}

private fun getShowMsg(message: TIMMessage): String {
    if (message.elementCount <= 0) {
        return ""
    }
    // Only the first element decides the preview. Sound and image get fixed labels. Custom, group
    // system and all other types go through MessageReceiver.parseTimMessage, and a null parse ends
    // at the last line with an empty string.
    val type = message.getElement(0).type
    when (type) {
        TIMElemType.Sound -> {
            return "[语音]"
        }
        TIMElemType.Image -> {
            return "[图片]"
        }
        TIMElemType.Custom -> {
            val parse = MessageReceiver.parseTimMessage(message)
            parse?.let {
                return it.getConvShowContent()
            }
        }
        TIMElemType.GroupSystem -> {
            val parse = MessageReceiver.parseTimMessage(message)
            parse?.let {
                return it.getConvShowContent()
            }

        }
        else -> {}
    }

    val parse = MessageReceiver.parseTimMessage(message) ?: return ""
    return parse.getConvShowContent()
}

fun getTime(timeMills: Long): String {
    var msgCalendar = Calendar.getInstance();
    msgCalendar.timeInMillis = timeMills
    var nowTimeCalendar =  Calendar.getInstance();
    var msgYear = msgCalendar.get(Calendar.YEAR)
    var msgDay = msgCalendar.get(Calendar.DAY_OF_YEAR)
    var nowYear = nowTimeCalendar.get(Calendar.YEAR)
    var nowDay = nowTimeCalendar.get(Calendar.DAY_OF_YEAR)
    msgCalendar.clear()
    nowTimeCalendar.clear()

    // Type 0 is today, 1 is yesterday, 2 is an earlier day of the same year, and -1 is another
    // year. For example, a message on day 100 viewed on day 104 gives 4 > 1, so type 2 and the
    // MM/dd HH:mm format.
    var type = -1
    if (nowYear - msgYear == 0) {
        type = if (nowDay - msgDay > 1) 2 else nowDay - msgDay
    } else {
        type = -1
    }
    return when (type) {
        0 -> SimpleDateFormat("今天 HH:mm").format(timeMills)
        1 -> SimpleDateFormat("昨天 HH:mm").format(timeMills)
        2 -> SimpleDateFormat("MM/dd HH:mm").format(timeMills)
        else -> SimpleDateFormat("yyyy年MM月dd日 HH:mm").format(timeMills)
    }
}
