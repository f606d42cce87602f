/** Stand-in for the IM SDK v4 (TIM) TIMFriend (native, vendor-served): one entry of the friend list. */
package com.tencent.imsdk.friendship;

public class TIMFriend {
    private final String identifier;

    public TIMFriend(String identifier) {
        this.identifier = identifier;
    }

    public String getIdentifier() {
        return identifier;
    }
}
