/** Stand-in for the IM SDK v4 (TIM) TIMGroupSystemElemType (native, vendor-served). */
package com.tencent.imsdk;

public enum TIMGroupSystemElemType {
    TIM_GROUP_SYSTEM_DELETE_GROUP_TYPE, TIM_GROUP_SYSTEM_CUSTOM_INFO
}
