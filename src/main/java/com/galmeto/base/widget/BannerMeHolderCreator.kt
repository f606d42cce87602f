package com.galmeto.base.widget

import com.ibanner.interfaces.ViewPagerHolderCreator

/** Gives the profile tab's banner a MeBannerHolder for each page. */
class BannerMeHolderCreator : ViewPagerHolderCreator<MeBannerHolder> {
    override fun createViewHolder() = MeBannerHolder()
}
