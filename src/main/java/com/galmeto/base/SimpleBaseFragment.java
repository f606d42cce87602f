package com.galmeto.base;

import android.os.Bundle;

import com.quararen.frame.FinalFragment;

/** The app's fragment without a view model. */
public abstract class SimpleBaseFragment extends FinalFragment {

    /** Where a page observes its data; runs before initView. */
    public void observeLiveData() {
    }

    @Override
    protected void onViewReady(Bundle savedInstanceState) {
        observeLiveData();
    }
}
