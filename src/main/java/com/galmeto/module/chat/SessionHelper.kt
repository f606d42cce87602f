/*
 * Reads one page of up to 20 messages from a Tencent IM conversation and turns each one into the
 * app's IMMessage before passing the list to the callback. SDK errors are passed on unchanged.
 */
package com.galmeto.module.chat

import com.galmeto.im.MessageReceiver
import com.galmeto.im.msg.IMMessage
import com.tencent.imsdk.TIMConversation
import com.tencent.imsdk.TIMMessage
import com.tencent.imsdk.TIMValueCallBack
import com.tencent.imsdk.ext.message.TIMConversationExt

object SessionHelper {

    private const val PAGE_SIZE = 20

    /**
     * One page of messages older than anchor (the newest page when null), oldest first; messages
     * no parser reads are left out.
     */
    fun getMessageList(
        conversation: TIMConversation,
        anchor: TIMMessage?,
        callBack: TIMValueCallBack<List<IMMessage<*>>?>
    ) {
        TIMConversationExt(conversation).getMessage(PAGE_SIZE, anchor, object : TIMValueCallBack<List<TIMMessage>> {
            override fun onSuccess(timMessages: List<TIMMessage>?) {
                val list = ArrayList<IMMessage<*>>()
                // asReversed is a reversed view, not a copy; reversing the SDK's page gives the
                // oldest-first order returned to the caller.
                timMessages?.asReversed()?.forEach {
                    // Each message is tried as a chat message first and as a room message second.
                    // A message both parsers reject is skipped, so a page can hold fewer than 20.
                    val msg: IMMessage<*>? = MessageReceiver.parseTimMessage(it) ?: MessageReceiver.parseRoomMessage(it)
                    msg?.let { m -> list.add(m) }
                }
                // A null page from the SDK becomes an empty list, never null.
                callBack.onSuccess(list)
            }

            override fun onError(code: Int, desc: String?) {
                callBack.onError(code, desc)
            }
        })
    }
}
