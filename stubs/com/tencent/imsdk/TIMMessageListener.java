/** Stand-in for the IM SDK v4 (TIM) TIMMessageListener (native, vendor-served): new messages for the logged-in user. */
package com.tencent.imsdk;

import java.util.List;

public interface TIMMessageListener {
    /** Returning true stops the new messages from reaching the listeners added after this one. */
    boolean onNewMessages(List<TIMMessage> msgs);
}
