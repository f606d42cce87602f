/** Stand-in for the IM SDK v4 (TIM) TIMMessageUpdateListener (native, vendor-served): changed messages. */
package com.tencent.imsdk;

import java.util.List;

public interface TIMMessageUpdateListener {
    boolean onMessagesUpdate(List<TIMMessage> msgs);
}
