/** Stand-in for the IM SDK v4 (TIM) TIMConversationType (native, vendor-served). */
package com.tencent.imsdk;

public enum TIMConversationType {
    C2C, Group, System
}
