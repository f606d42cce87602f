package com.galmeto.base.bridge

import com.alibaba.android.arouter.facade.template.IProvider

/**
 * The live room's state for pages outside it (route "/liveroom/LIVE_STATE").
 */
interface ILiveStateProvider : IProvider {
    /** Id of the anchor whose room the user is in, or null. */
    fun getCurrentLiverId(): String?
}
