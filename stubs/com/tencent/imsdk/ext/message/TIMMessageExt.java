/** Stand-in for the IM SDK v4 (TIM) TIMMessageExt (native, vendor-served): local state of a message. */
package com.tencent.imsdk.ext.message;

import com.tencent.imsdk.TIMMessage;

public class TIMMessageExt {
    private final TIMMessage message;

    public TIMMessageExt(TIMMessage message) {
        this.message = message;
    }

    public int getCustomInt() {
        return message.getCustomInt();
    }

    public void setCustomInt(int value) {
        message.setCustomInt(value);
    }

    public boolean isRead() {
        return message.isRead();
    }

    public boolean isPeerReaded() {
        return message.isPeerReaded();
    }

    public boolean remove() {
        return message.remove();
    }
}
