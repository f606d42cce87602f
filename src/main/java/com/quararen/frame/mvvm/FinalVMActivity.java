/*
 * Creates the page's view model in onContentReady, before initView. It reads the VM type argument
 * off the subclass and builds the model through ViewModelFactory with the intent extras. A
 * BaseViewModel's loading signal drives the activity's load dialog, and the subclass then adds its
 * own observers in observeLiveData.
 */
package com.quararen.frame.mvvm;

import android.os.Bundle;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.quararen.frame.FinalActivity;
import com.quararen.frame.mvvm.architecture.BaseViewModel;

/** A page with a view model of the class its subclass names as VM, made with the intent's extras. */
public abstract class FinalVMActivity<VM extends ViewModel> extends FinalActivity {
    protected VM viewModel;

    protected abstract void observeLiveData();

    @Override
    @SuppressWarnings("unchecked")
    protected void onContentReady(Bundle savedInstanceState) {
        Class<VM> cls = (Class<VM>) TypeArguments.resolve(getClass(), FinalVMActivity.class);
        viewModel = new ViewModelProvider(this, new ViewModelFactory(getApplication(), getIntent().getExtras())).get(cls);
        if (viewModel instanceof BaseViewModel) {
            ((BaseViewModel) viewModel).getShowLoadingLiveData().observe(this, show -> {
                // Only a true value shows the dialog; false or null hide it.
                if (Boolean.TRUE.equals(show)) showLoadDialog("");
                else hideLoadDialog();
            });
        }
        observeLiveData();
    }

    public VM getViewModel() {
        return viewModel;
    }
}
