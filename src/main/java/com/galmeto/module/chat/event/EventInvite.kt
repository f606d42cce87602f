package com.galmeto.module.chat.event

/**
 * Answer to a guild invite shown in chat: 0 refuses, any other value accepts.
 */
class EventInvite(val type: Int)
