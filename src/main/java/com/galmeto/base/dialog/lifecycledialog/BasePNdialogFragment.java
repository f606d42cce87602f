package com.galmeto.base.dialog.lifecycledialog;

import androidx.fragment.app.DialogFragment;

/**
 * A dialog that reports a result of type T on its positive action to a typed listener (R: the type of its other
 * results) (callers of IOutGifProvider receive the OutGiftWrap of a sent gift).
 */
public abstract class BasePNdialogFragment<T, R> extends BaseDialogFragment {

    /** What the dialog reports to its host, typed. */
    public interface BasePNdialogListener<T, R> {
        default void onDialogPositiveClick(DialogFragment dialog, T any) {
        }
    }

    protected BasePNdialogListener<? super T, ? super R> mPNListener;

    public BasePNdialogFragment<T, R> setDefaultListener(BasePNdialogListener<? super T, ? super R> listener) {
        mPNListener = listener;
        return this;
    }

    protected void onPositive(T result) {
        if (mPNListener != null) mPNListener.onDialogPositiveClick(this, result);
    }
}
