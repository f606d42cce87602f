/*
 * Splits page setup across the fragment view callbacks. onCreateView passes the arguments to
 * initData and inflates the subclass layout. onViewCreated then runs onViewReady, initView and
 * setViewData in that order. mContext is set on attach, rootView holds the inflated view, and
 * getSupportFM gives the child fragment manager for nested fragments.
 */
package com.quararen.frame;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

/** Base fragment: initData(arguments), the layout of requestLayoutId(), initView(root), setViewData(saved). */
public abstract class FinalFragment extends Fragment {
    protected Context mContext;
    protected View rootView;
    protected LayoutInflater mInflater;

    protected abstract int requestLayoutId();

    protected void initData(Bundle argments) {
    }

    protected void initView(View rootView) {
    }

    protected abstract void setViewData(Bundle savedInstanceState);

    /** Runs before initView (which may already fetch): where a view model is made and observed. */
    protected void onViewReady(Bundle savedInstanceState) {
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mInflater = inflater;
        initData(getArguments());
        // With attachToRoot false, the fragment manager adds the view itself; passing container
        // still lets the layout's root params apply.
        rootView = inflater.inflate(requestLayoutId(), container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewReady(savedInstanceState);
        initView(view);
        setViewData(savedInstanceState);
    }

    public View getRootView() {
        return rootView;
    }

    /** The hosting activity; null while detached. */
    public Context getActivityContext() {
        return getActivity();
    }

    public FragmentManager getSupportFM() {
        return getChildFragmentManager();
    }

    public Window getWindow() {
        // requireActivity throws while detached, unlike getActivityContext, which returns null.
        return requireActivity().getWindow();
    }
}
