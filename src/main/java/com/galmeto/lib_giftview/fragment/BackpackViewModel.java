/*
 * Fetches the backpack through GiftReposity.rucksack into props and sends an item with
 * sendrucksack. A successful send posts the item to sent and then reloads, so the screen first
 * reports the gift and then gets the new counts. Errors from either call only show their message
 * as a toast.
 */
package com.galmeto.lib_giftview.fragment;

import android.app.Application;

import androidx.lifecycle.MutableLiveData;

import com.galmeto.base.bean.PackbackPropModel;
import com.galmeto.base.helper.UserInfoManager;
import com.galmeto.base.service.gift.GiftReposity;
import com.quararen.frame.mvvm.architecture.BaseViewModel;
import com.quararen.toast.ToastUtil;

import java.util.List;

/** The backpack of the gift panel: its items, and sending one of them (the server takes them from the backpack). */
public class BackpackViewModel extends BaseViewModel {

    final MutableLiveData<List<PackbackPropModel>> props = new MutableLiveData<>();
    final MutableLiveData<PackbackPropModel> sent = new MutableLiveData<>();

    public BackpackViewModel(Application application) {
        super(application);
    }

    void load() {
        getRepo(GiftReposity.class)
                .rucksack(UserInfoManager.INSTANCE.getUserId())
                .subscribe(props::setValue, e -> ToastUtil.show(getApplication(), e.getMessage()));
    }

    void send(String anchorId, String toUser, PackbackPropModel prop, int num) {
        getRepo(GiftReposity.class)
                .sendrucksack(UserInfoManager.INSTANCE.getUserId(), anchorId, toUser, prop.getRucksackGrab().getGrab_id(), num)
                .subscribe(result -> {
                    // The posted item is the object the fragment selected, so its selectNum still
                    // holds the count that was sent.
                    sent.setValue(prop);
                    load();
                }, e -> ToastUtil.show(getApplication(), e.getMessage()));
    }
}
