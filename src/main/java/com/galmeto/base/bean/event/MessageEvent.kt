package com.galmeto.base.bean.event

/** Event-bus message: a name and an optional object that goes with it. */
class MessageEvent(val message: String, val model: Any? = null)
