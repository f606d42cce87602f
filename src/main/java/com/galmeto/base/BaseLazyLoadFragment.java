package com.galmeto.base;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.quararen.frame.mvvm.TypeArguments;
import com.quararen.frame.mvvm.ViewModelFactory;

/**
 * A page that loads its data through lazyFetcher the first time it is shown (resumed), e.g. when its tab of a pager
 * is chosen. Its view model is there already in initView.
 */
public abstract class BaseLazyLoadFragment<VM extends ViewModel> extends BaseFragment<VM> {
    private boolean fetched;
    private Bundle savedState;

    public abstract void lazyFetcher(Bundle savedInstanceState);

    @Override
    @SuppressWarnings("unchecked")
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        Class<VM> cls = (Class<VM>) TypeArguments.resolve(getClass(), BaseFragment.class);
        viewModel = new ViewModelProvider(this, new ViewModelFactory(requireActivity().getApplication(), getArguments())).get(cls);
        savedState = savedInstanceState;
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!fetched) {
            fetched = true;
            lazyFetcher(savedState);
        }
    }
}
