/** Stand-in for the IM SDK v4 (TIM) TIMImageType (native, vendor-served). */
package com.tencent.imsdk;

public enum TIMImageType {
    Original, Thumb
}
