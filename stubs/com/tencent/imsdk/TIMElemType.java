/** Stand-in for the IM SDK v4 (TIM) TIMElemType (native, vendor-served). */
package com.tencent.imsdk;

public enum TIMElemType {
    Text, Image, Sound, Custom, File, Face, GroupSystem
}
