/** Stand-in for the IM SDK v4 (TIM) TIMMessageStatus (native, vendor-served). */
package com.tencent.imsdk;

public enum TIMMessageStatus {
    Sending, SendSucc, SendFail
}
