/** Stand-in for the IM SDK v4 (TIM) TIMElem (native, vendor-served): one part of a message. */
package com.tencent.imsdk;

public class TIMElem {
    private final TIMElemType type;

    TIMElem(TIMElemType type) {
        this.type = type;
    }

    public TIMElemType getType() {
        return type;
    }
}
