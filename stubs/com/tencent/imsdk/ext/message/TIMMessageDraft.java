/** Stand-in for the IM SDK v4 (TIM) TIMMessageDraft (native, vendor-served): a conversation's unsent draft. */
package com.tencent.imsdk.ext.message;

public class TIMMessageDraft {
    private byte[] userDefinedData;

    public byte[] getUserDefinedData() {
        return userDefinedData;
    }

    public void setUserDefinedData(byte[] userDefinedData) {
        this.userDefinedData = userDefinedData;
    }
}
