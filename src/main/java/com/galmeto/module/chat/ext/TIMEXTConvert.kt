package com.galmeto.module.chat.ext

import com.galmeto.module.chat.bean.ConversationItem

/** Told the list row a conversation makes, or null when it makes none. */
fun interface TIMEXTConvert {
    fun convert(item: ConversationItem?)
}
