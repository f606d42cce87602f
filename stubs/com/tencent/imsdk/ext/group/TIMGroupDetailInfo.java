/** Stand-in for the IM SDK v4 (TIM) TIMGroupDetailInfo (native, vendor-served): a group's name and member count. */
package com.tencent.imsdk.ext.group;

public class TIMGroupDetailInfo {
    private final String groupName;
    private final long memberNum;

    public TIMGroupDetailInfo(String groupName, long memberNum) {
        this.groupName = groupName;
        this.memberNum = memberNum;
    }

    public String getGroupName() {
        return groupName;
    }

    public long getMemberNum() {
        return memberNum;
    }
}
