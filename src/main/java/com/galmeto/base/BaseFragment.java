package com.galmeto.base;

import android.os.Bundle;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.quararen.frame.FinalFragment;
import com.quararen.frame.mvvm.TypeArguments;
import com.quararen.frame.mvvm.ViewModelFactory;

import org.greenrobot.eventbus.EventBus;

/** The app's fragment with a view model of the class its subclass names as VM, made with the arguments. */
public abstract class BaseFragment<VM extends ViewModel> extends FinalFragment {
    protected VM viewModel;

    protected abstract void observeLiveData();

    @Override
    @SuppressWarnings("unchecked")
    protected void onViewReady(Bundle savedInstanceState) {
        Class<VM> cls = (Class<VM>) TypeArguments.resolve(getClass(), BaseFragment.class);
        viewModel = new ViewModelProvider(this, new ViewModelFactory(requireActivity().getApplication(), getArguments())).get(cls);
        observeLiveData();
    }

    public VM getViewModel() {
        return viewModel;
    }

    public void registEventBus(Object subscriber) {
        if (!EventBus.getDefault().isRegistered(subscriber)) EventBus.getDefault().register(subscriber);
    }

    public void unregisterEventBus(Object subscriber) {
        if (EventBus.getDefault().isRegistered(subscriber)) EventBus.getDefault().unregister(subscriber);
    }
}
