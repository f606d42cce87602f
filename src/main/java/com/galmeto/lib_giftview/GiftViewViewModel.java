/*
 * Loads gift-panel data for the logged-in user and publishes each result into a public
 * MutableLiveData that the UI observes. Each method gets the user id from UserInfoManager, calls a
 * GiftReposity or RoomReposity method, and sets the matching LiveData when the subscription
 * succeeds. Failures are only printed, except for a purchase, where the error message is shown as
 * a toast. Because results go through setValue, which LiveData allows only on the main thread,
 * these subscriptions depend on results arriving there.
 */
package com.galmeto.lib_giftview;

import android.app.Application;

import androidx.lifecycle.MutableLiveData;

import com.hapi.addiction.PreventAddictionView;
import com.quararen.frame.mvvm.architecture.BaseViewModel;
import com.quararen.toast.ToastUtil;
import com.quararen.ut.AppCache;
import com.galmeto.base.bean.CoinBean;
import com.galmeto.base.bean.GiftAnimationModel;
import com.galmeto.base.bean.GiftModel;
import com.galmeto.base.bean.OpenGeneralBean;
import com.galmeto.base.bean.OutGiftWrap;
import com.galmeto.base.bean.SendGiftBean;
import com.galmeto.base.bean.Switch;
import com.galmeto.base.helper.UserInfoManager;
import com.galmeto.base.service.gift.GiftReposity;
import com.galmeto.base.service.room.RoomReposity;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class GiftViewViewModel extends BaseViewModel {

    public MutableLiveData<GiftModel> giftData = new MutableLiveData<>();
    public MutableLiveData<CoinBean> coinData = new MutableLiveData<>();
    public MutableLiveData<SendGiftBean> sendGiftBeanMutableLiveData = new MutableLiveData<>();
    public MutableLiveData<Switch> isOpenTs = new MutableLiveData<>();
    public MutableLiveData<OpenGeneralBean> isOpenGeneral = new MutableLiveData<>();
    public MutableLiveData<OutGiftWrap> sendOutRoomGiftLiveData = new MutableLiveData<>();
    public MutableLiveData<GiftAnimationModel.DataBean> sendSuccLiveData = new MutableLiveData<>();

    public GiftViewViewModel(Application application) {
        super(application);
    }

    /**
     * The request is keyed by the current user id. A failure leaves giftData at its previous
     * value.
     */
    public void getOutGiftList(String anchorId) {
        getRepo(GiftReposity.class).otherGrabList(
                UserInfoManager.INSTANCE.getUserId()).subscribe(model -> {
            giftData.setValue(model);
        }, throwable -> {
            throwable.printStackTrace();
        });
    }

    public void kmvideobuygrab(String live_type, String to_user, String id, GiftModel.GrabsBean grabsBean, String authid) {
        // The purchase request is sent only when the addiction check reports true; null or false
        // drops it without any message.
        PreventAddictionView.Companion.checkAddiction(UserInfoManager.INSTANCE.getUserId() + "", new Function1<Boolean, Unit>() {
            @Override
            public Unit invoke(Boolean aBoolean) {
                if (aBoolean != null && aBoolean.booleanValue()) {
                    getRepo(GiftReposity.class).kmvideobuygrab(live_type, UserInfoManager.INSTANCE.getUserId(), to_user, id, authid)
                        .subscribe(model -> {
                            // The purchased gift item is paired with the server result so
                            // observers know which item was bought; the same result is then also
                            // published on its own.
                            sendOutRoomGiftLiveData.setValue(new OutGiftWrap(grabsBean, model.data));
                            sendSuccLiveData.setValue(model.data);
                        }, throwable -> {
                            // A failed purchase shows the throwable's message to the user as well
                            // as printing the stack trace.
                            ToastUtil.show(AppCache.getContext(), throwable.getMessage());
                            throwable.printStackTrace();
                        });
                }
                // Returning null satisfies the Unit return type of this Kotlin function
                // implemented in Java.
                return null;
            }
        });
    }


    public void mycoinremain() {
        getRepo(RoomReposity.class).mycoinremain(UserInfoManager.INSTANCE.getUserId() + "").subscribe(coinBean -> {
            // The remaining balance is written into the shared user info before being published,
            // so code that reads UserInfoManager sees the new coin count without observing
            // coinData.
            UserInfoManager.INSTANCE.getUserInfo().setCoin(coinBean.getCoin_ramin());
            coinData.setValue(coinBean);
        }, throwable -> {
            throwable.printStackTrace();
        });
    }

    public void tsSwitch() {
        // Asks for the state of the switch named "ts_switch" for this user and publishes the
        // result unchanged.
        getRepo(RoomReposity.class).switchState("ts_switch", UserInfoManager.INSTANCE.getUserId()).subscribe(tsswitch -> {
            isOpenTs.setValue(tsswitch);
        }, throwable -> {
            throwable.printStackTrace();
        });
    }

    public void isOpenGeneral() {
        getRepo(RoomReposity.class).isOpenGeneral().subscribe(isOpenGeneralBean -> {
            isOpenGeneral.setValue(isOpenGeneralBean);
        }, throwable -> {
            throwable.printStackTrace();
        });
    }
}
