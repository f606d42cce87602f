/** Stand-in for the IM SDK v4 (TIM) TIMGroupSettings (native, vendor-served): group data to sync; nothing is synced in-process. */
package com.tencent.imsdk;

public class TIMGroupSettings {
}
