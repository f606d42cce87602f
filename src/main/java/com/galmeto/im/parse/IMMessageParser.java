package com.galmeto.im.parse;

import com.galmeto.im.msg.IMMessage;
import com.tencent.imsdk.TIMMessage;

/**
 * Turns a TIMMessage into the app's message, or returns null when it is not of its kinds.
 */
public interface IMMessageParser {

    IMMessage parse(TIMMessage message);
}
