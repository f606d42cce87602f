/*
 * Holds the LiveData for the gift panel and fills it from repositories. getGiftList and
 * mycoinremain each request data for the current user and post the result on success. On error
 * they only print the stack trace, so the LiveData keeps its previous value. In the shown code
 * only giftData and coinData are ever set.
 */
package com.galmeto.lib_giftview.fragment;

import android.app.Application;

import androidx.lifecycle.MutableLiveData;

import com.quararen.frame.mvvm.architecture.BaseViewModel;
import com.galmeto.base.bean.CoinBean;
import com.galmeto.base.bean.NewGiftModel;
import com.galmeto.base.bean.SendGiftBean;
import com.galmeto.base.bean.Switch;
import com.galmeto.base.helper.UserInfoManager;
import com.galmeto.base.service.gift.GiftReposity;
import com.galmeto.base.service.room.RoomReposity;

public class GiftViewViewModel extends BaseViewModel {

    MutableLiveData<NewGiftModel> giftData;
    MutableLiveData<CoinBean> coinData;
    MutableLiveData<SendGiftBean> sendGiftBeanMutableLiveData;
    public MutableLiveData<Switch> isOpenTs;

    public GiftViewViewModel(Application application) {
        super(application);
        giftData = new MutableLiveData<>();
        coinData = new MutableLiveData<>();
        sendGiftBeanMutableLiveData = new MutableLiveData<>();
        isOpenTs = new MutableLiveData<>();
    }

    /**
     * The result arrives through giftData; this method returns nothing.
     */
    public void getGiftList(String anchorId) {
        getRepo(GiftReposity.class)
                .allgrab(UserInfoManager.INSTANCE.getUserId(), anchorId, "0")
                .subscribe(newGiftModel -> {
                    giftData.setValue(newGiftModel);
                }, e -> {
                    e.printStackTrace();
                });
    }

    /**
     * The user id is turned into a string by concatenating it with "", and the balance is posted
     * to coinData.
     */
    public void mycoinremain() {
        getRepo(RoomReposity.class)
                .mycoinremain("" + UserInfoManager.INSTANCE.getUserId())
                .subscribe(coinBean -> {
                    coinData.setValue(coinBean);
                }, e -> {
                    e.printStackTrace();
                });
    }
}
