/*
 * Contract of an ARouter provider for the live room's gift panel. requestGiftFragment returns the
 * panel as a Fragment wired to a GiftModuleListener and a BackpackListener. The remaining calls
 * let the room act on that panel afterwards: selecting an entry, changing the coin display,
 * refreshing or resetting it. What each call does is left to the implementation.
 */
package com.galmeto.base.bridge

import androidx.fragment.app.Fragment
import com.alibaba.android.arouter.facade.template.IProvider
import com.galmeto.base.BackpackListener
import com.galmeto.base.GiftModuleListener
import com.galmeto.base.bean.MTSendGiftBean
import com.galmeto.base.bean.SelectMagicBoxBean
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment

/** The gift panel inside a live room: one panel fragment at a time, driven through these calls. */
interface IGifProvider : IProvider {
    fun get(): Int
    /**
     * backPackVisible and priceFilterVisible are Ints, not Booleans, and the balance arrives as
     * text in goldCoins. resetData later takes the same room identity again without the display
     * settings.
     */
    fun requestGiftFragment(
        authId: String, liveId: String, liveType: String, anchor_id: String, goldCoins: String, goldCoinsVisible: Boolean,
        changePadding: Boolean, listener: GiftModuleListener, backpackListener: BackpackListener,
        magicBoxRate: Int, canReward: Boolean, from_type: String, bottomPadding: Int, backPackVisible: Int, priceFilterVisible: Int, backpackNum: Int
    ): Fragment
    fun newMagicSelectDialog(bean: SelectMagicBoxBean): BaseDialogFragment
    /**
     * Overload taking a logo image, button text and logo size instead of a balance string.
     */
    fun setGoldCoins(logoUrl: String, btn1Text: String, logoSize: Int)
    fun setGoldCoins(goldCoins: String)
    fun release()
    fun refreshTs()
    fun selectLuckyGift(selectNum: Int)
    fun selectLuxurious(selectNum: Int)
    fun selectBackPackGift(selectNum: Int)
    fun selectMaotai()
    fun selectBackPackMaoTai()
    fun refreshMaotai(bean: MTSendGiftBean)
    fun showSmallMaotaiAni()
    fun refreshGift()
    fun showWealthView(bool: Boolean?)
    fun resetData(authId: String, liveId: String, liveType: String, ownid: String, from_type: String)
    fun resetTab(selectedPosition: Int)
    fun setWelPercent(value: Int)
}
