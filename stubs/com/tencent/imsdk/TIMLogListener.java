/** Stand-in for the IM SDK v4 (TIM) TIMLogListener (native, vendor-served): receives the SDK's log lines. */
package com.tencent.imsdk;

public interface TIMLogListener {
    void log(int level, String tag, String msg);
}
