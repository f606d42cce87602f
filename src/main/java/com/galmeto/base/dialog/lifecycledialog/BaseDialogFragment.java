package com.galmeto.base.dialog.lifecycledialog;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.galmeto.base.dialog.lifecycledialog.gravity.GravityEnum;

/**
 * Dialog page: the layout of getViewLayoutId(), then createViewModelAndObserveLiveData() and init(). Where it sits,
 * whether it can be cancelled and how the background dims are set with the apply* calls, usually in the subclass's
 * initialiser.
 */
public abstract class BaseDialogFragment extends DialogFragment {

    /** What the dialog reports to its host. */
    public interface BaseDialogListener {
        default void onDialogPositiveClick(DialogFragment dialog, Object any) {
        }

        default void onDialogNegativeClick(DialogFragment dialog, Object any) {
        }

        default void onDismiss(DialogFragment dialog, Object any) {
        }

        /** A share went out; momentShare carries the token to confirm it with. */
        default void shareConfirm(com.galmeto.base.bean.MomentShare momentShare) {
        }
    }

    /** A listener to override only what is needed. */
    public static class SimpleDialogListener implements BaseDialogListener {
    }

    protected BaseDialogListener mDefaultListener;
    private GravityEnum gravity = GravityEnum.Center;
    private boolean cancelable = true;
    private float dimAmount = 0.5f;
    private int animationStyle;
    /** The dialog's view, once created. */
    protected View mRootView;

    public abstract int getViewLayoutId();

    public abstract void init();

    public void createViewModelAndObserveLiveData() {
    }

    public void applyGravityStyle(GravityEnum gravity) {
        this.gravity = gravity;
    }

    public BaseDialogFragment applyCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        setCancelable(cancelable);
        return this;
    }

    /** The window animation style the dialog enters and leaves with. */
    public void setAnimationStyle(int animationStyle) {
        this.animationStyle = animationStyle;
    }

    public void applyDimAmount(float dimAmount) {
        this.dimAmount = dimAmount;
    }

    public BaseDialogFragment setDefaultListener(BaseDialogListener listener) {
        mDefaultListener = listener;
        return this;
    }

    public void setMDefaultListener(BaseDialogListener listener) {
        mDefaultListener = listener;
    }

    public BaseDialogListener getDefaultListener() {
        return mDefaultListener;
    }

    public BaseDialogFragment show(FragmentManager manager) {
        show(manager, getClass().getSimpleName());
        return this;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(cancelable);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        }
        mRootView = inflater.inflate(getViewLayoutId(), container, false);
        return mRootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        createViewModelAndObserveLiveData();
        init();
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog() == null ? null : getDialog().getWindow();
        if (window == null) return;
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.dimAmount = dimAmount;
        if (animationStyle != 0) lp.windowAnimations = animationStyle;
        switch (gravity) {
            case Bottom:
                lp.gravity = Gravity.BOTTOM;
                lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                break;
            case HeightFullScreen:
                lp.gravity = Gravity.CENTER;
                lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
                break;
            default:
                lp.gravity = Gravity.CENTER;
                lp.width = (int) (getResources().getDisplayMetrics().widthPixels * 0.85f);
                lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        window.setAttributes(lp);
    }

    /** Not told while the dialog is only being made again, after its state was saved for a rotation. */
    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if (mDefaultListener != null && !isStateSaved()) mDefaultListener.onDismiss(this, new Object());
    }

    /** The listener, also as a property for callers outside the subclass (`dialog.mDefaultListener = ...`). */
    public BaseDialogListener getMDefaultListener() {
        return mDefaultListener;
    }
}
