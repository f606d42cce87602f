/** Stand-in for the IM SDK v4 (TIM) TIMFriendResult (native, vendor-served): the answer to a friend request; callers only take it as success. */
package com.tencent.imsdk.friendship;

public class TIMFriendResult {
}
