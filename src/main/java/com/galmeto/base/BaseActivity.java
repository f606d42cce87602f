package com.galmeto.base;

import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModel;

import com.quararen.frame.mvvm.FinalVMActivity;
import com.quararen.permission.PermissionHelper;

import org.greenrobot.eventbus.EventBus;

/** The app's page with a view model. */
public abstract class BaseActivity<VM extends ViewModel> extends FinalVMActivity<VM> implements Toolbar.OnMenuItemClickListener {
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

    /** A page whose toolbar has a menu handles its items here; none by default. */
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        return false;
    }
}
