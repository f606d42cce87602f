package com.galmeto.base.bean.event

import com.galmeto.base.bean.LiveModel

/** Posted on the event bus to open the room of a live-broadcast card. */
class EventWatchLive(val liveModel: LiveModel)
