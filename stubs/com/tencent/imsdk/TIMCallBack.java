/** Stand-in for the IM SDK v4 (TIM) TIMCallBack (native, vendor-served): result of an operation without a value. */
package com.tencent.imsdk;

public interface TIMCallBack {
    void onError(int code, String desc);

    void onSuccess();
}
