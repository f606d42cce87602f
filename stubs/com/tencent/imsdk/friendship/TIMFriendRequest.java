/** Stand-in for the IM SDK v4 (TIM) TIMFriendRequest (native, vendor-served): a request to add a friend. */
package com.tencent.imsdk.friendship;

public class TIMFriendRequest {
    private String identifier;
    private String friendGroup;

    public TIMFriendRequest(String identifier) {
        this.identifier = identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public String getIdentifier() {
        return identifier;
    }

    public void setFriendGroup(String friendGroup) {
        this.friendGroup = friendGroup;
    }
}
