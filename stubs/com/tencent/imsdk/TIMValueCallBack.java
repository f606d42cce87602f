/** Stand-in for the IM SDK v4 (TIM) TIMValueCallBack (native, vendor-served): result of an operation with a value. */
package com.tencent.imsdk;

public interface TIMValueCallBack<T> {
    void onError(int code, String desc);

    void onSuccess(T t);
}
