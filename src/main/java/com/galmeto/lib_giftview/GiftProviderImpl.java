/*
 * Registered with ARouter under a route path, this class is the gift panel's entry point for other
 * modules through the IGifProvider bridge. requestGiftFragment builds a GiftAminViewFragment,
 * wires its listeners and keeps it in a field. Nearly every other method forwards to that stored
 * fragment and does nothing while it is null, that is, before the first request or after release.
 * newMagicSelectDialog is independent of that state and just returns a fresh dialog.
 */
package com.galmeto.lib_giftview;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.galmeto.base.BackpackListener;
import com.galmeto.base.GiftModuleListener;
import com.galmeto.base.bean.MTSendGiftBean;
import com.galmeto.base.bean.SelectMagicBoxBean;
import com.galmeto.base.bridge.IGifProvider;
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment;
import com.galmeto.lib_giftview.dialog.SelectMagicBoxDialog;
import com.galmeto.lib_giftview.fragment.GiftAminViewFragment;

@Route(path = "/giftview/inRoomGiftDialog")
public class GiftProviderImpl implements IGifProvider {

    /**
     * Holds only the most recently requested fragment, so after a second requestGiftFragment call
     * all forwarded calls reach the new fragment and none reach the old one.
     */
    private GiftAminViewFragment fragment;

    @Override
    public int get() {
        return 0;
    }

    @Override
    public void init(Context context) {

    }

    @Override
    public Fragment requestGiftFragment(String authId, String liveId,String liveType  ,String anchor_id, String goldCoins, boolean goldCoinsVisible,
                                        boolean changePadding, GiftModuleListener listener, BackpackListener backpackListener,
                                        int magicBoxRate, boolean canReward,String from_type,int bottomPadding, int backPackVisible, int priceFilterVisible ,int backpackNum) {
        // The fragment is stored before it is returned so that later setters and select calls can
        // reach it.
        fragment = GiftAminViewFragment.newInstance(authId,liveId ,liveType,anchor_id,goldCoins,goldCoinsVisible,changePadding,magicBoxRate,canReward,from_type,bottomPadding,backPackVisible,priceFilterVisible,backpackNum);
        // Listeners are attached after construction rather than passed through newInstance, so
        // they must be set here on every new instance.
        fragment.setGiftListener(listener,backpackListener);
        return fragment;
    }

    @Override
    public BaseDialogFragment newMagicSelectDialog(SelectMagicBoxBean bean) {
        // The dialog comes from the Kotlin companion factory and is not stored, so no later
        // provider call affects it.
        return SelectMagicBoxDialog.Companion.newInstance(bean);
    }

    @Override
    public void setGoldCoins(String logoUrl, String btn1Text, int logoSize) {
        // The same null guard appears in every forwarding method, which turns calls made without a
        // live fragment into silent no-ops.
        if (fragment != null) {
            fragment.setGoldCoins(logoUrl, btn1Text, logoSize);
        }
    }

    @Override
    public void setGoldCoins(String goldCoins) {
        if (fragment != null) {
            fragment.setGoldCoins(goldCoins);
        }
    }

    @Override
    public void release() {
        // Only drops the reference and does not touch the fragment itself, so afterwards every
        // forwarding method is ignored until requestGiftFragment runs again.
        fragment = null;
    }

    @Override
    public void refreshTs() {
        if (fragment != null) {
            fragment.refreshTs();
        }
    }

    /**手气大礼物*/
    @Override
    public void selectLuckyGift(int selectNum) {
        if (fragment != null) {
            fragment.selectLuckyGift(selectNum);
        }
    }

    /**基尼太美*/
    @Override
    public void selectLuxurious(int selectNum) {
        if (fragment != null) {
            fragment.selectLuxurious(selectNum);
        }
    }

    /**背包礼物*/
    @Override
    public void selectBackPackGift(int selectNum) {
        if (fragment != null) {
            fragment.selectBackPackGift(selectNum);
        }
    }

    /**飞天茅台*/
    @Override
    public void selectMaotai() {
        if(fragment != null){
            fragment.selectMaotai();
        }
    }

    /**背包茅台*/
    @Override
    public void selectBackPackMaoTai() {
        if(fragment != null){
            fragment.selectBackPackMaoTai();
        }
    }

    @Override
    public void refreshMaotai(MTSendGiftBean bean) {
        if(fragment != null){
            fragment.refreshMaotai();
        }
    }

    /**小茅台加油动画*/
    @Override
    public void showSmallMaotaiAni() {
        if(fragment != null){
            // The public name differs from the fragment method it calls, which plays the cheer
            // animation.
            fragment.showMaotaiCheerAnim();
        }
    }

    @Override
    public void refreshGift() {

        if(fragment != null){
            fragment.refreshGift();
        }
    }

    @Override
    public void showWealthView(Boolean bool) {
        if(fragment != null){
            fragment.showWealthView(bool);
        }
    }

    @Override
    public void resetData(String authId, String liveId ,String liveType ,String ownid, String from_type) {
        if(fragment != null){
            // Lets the existing fragment take new ids and source type without building a new
            // fragment through requestGiftFragment.
            fragment.resetData(authId,liveId,liveType,ownid,from_type);
        }
    }

    @Override
    public void resetTab(int selectedPosition) {
        if(fragment != null){
            fragment.resetTab(selectedPosition);
        }
    }

    @Override
    public void setWelPercent(int value) {
        if(fragment != null){
            fragment.setWelPercent(value);
        }
    }

}
