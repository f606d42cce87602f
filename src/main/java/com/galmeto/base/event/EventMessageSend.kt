package com.galmeto.base.event

import com.galmeto.im.msg.BaseCustomMessage

/** A custom IM message this user just sent, for screens that show it. */
class EventMessageSend(val message: BaseCustomMessage)
