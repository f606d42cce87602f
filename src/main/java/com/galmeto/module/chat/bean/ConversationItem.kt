package com.galmeto.module.chat.bean

import com.tencent.imsdk.TIMConversation
import com.tencent.imsdk.TIMConversationType
import com.tencent.imsdk.ext.message.TIMConversationExt

/**
 * One row of the conversation list: an IM conversation of the signed-in user with the text of its
 * latest shown message, its draft and whether it is pinned.
 */
class ConversationItem {
    lateinit var timConversation: TIMConversation
    var peer: String = ""
    var hasDraft: Boolean = false
    var draftStr: String = ""
    var message: String = ""
    /** Seconds. */
    var time: Long = 0
    /** 1 pinned to the top, 0 not. */
    var topType: Int = 0

    val convType: TIMConversationType
        get() = timConversation.type

    val unreadNum: Long
        get() = TIMConversationExt(timConversation).unreadMessageNum

    /** Marks every message of the conversation read. */
    fun setReadMessage() {
        TIMConversationExt(timConversation).setReadMessage(null, null)
    }
}
