/** Stand-in for the IM SDK v4 (TIM) TIMGroupDetailInfoResult (native, vendor-served): one answer of getGroupInfo. */
package com.tencent.imsdk.ext.group;

public class TIMGroupDetailInfoResult extends TIMGroupDetailInfo {
    public TIMGroupDetailInfoResult(String groupName, long memberNum) {
        super(groupName, memberNum);
    }
}
