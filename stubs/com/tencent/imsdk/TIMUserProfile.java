/** Stand-in for the IM SDK v4 (TIM) TIMUserProfile (native, vendor-served): a user's IM profile; no profile is ever set, so name and face are empty. */
package com.tencent.imsdk;

public class TIMUserProfile {
    private final String identifier;

    TIMUserProfile(String identifier) {
        this.identifier = identifier;
    }

    public String getIdentifier() {
        return identifier;
    }

    public String getNickName() {
        return "";
    }

    public String getFaceUrl() {
        return "";
    }
}
