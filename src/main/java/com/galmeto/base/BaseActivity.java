package com.galmeto.base;

import androidx.lifecycle.ViewModel;

import com.quararen.frame.mvvm.FinalVMActivity;
import com.quararen.permission.PermissionHelper;

import org.greenrobot.eventbus.EventBus;

/** The app's page with a view model. */
public abstract class BaseActivity<VM extends ViewModel> extends FinalVMActivity<VM> {
    protected final PermissionHelper permissionHelper = new PermissionHelper(this);

    public void registerEventBus(Object subscriber) {
        registEventBus(subscriber);
    }

    public void registEventBus(Object subscriber) {
        if (!EventBus.getDefault().isRegistered(subscriber)) EventBus.getDefault().register(subscriber);
    }

    public void unregisterEventBus(Object subscriber) {
        if (EventBus.getDefault().isRegistered(subscriber)) EventBus.getDefault().unregister(subscriber);
    }
}
