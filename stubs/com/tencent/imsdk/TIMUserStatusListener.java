/** Stand-in for the IM SDK v4 (TIM) TIMUserStatusListener (native, vendor-served): session state of the logged-in user. */
package com.tencent.imsdk;

public interface TIMUserStatusListener {
    void onForceOffline();

    void onUserSigExpired();
}
