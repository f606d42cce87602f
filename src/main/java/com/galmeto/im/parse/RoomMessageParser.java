package com.galmeto.im.parse;

import com.galmeto.im.msg.DefaultCustomMessage;
import com.galmeto.im.msg.DefaultGroupSystemMessage;
import com.galmeto.im.msg.IMMessage;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMMessage;

/**
 * Fallback for messages no registered parser took: custom elements and group notices become
 * their default messages, so room listeners still get them; other types give null.
 */
public class RoomMessageParser implements IMMessageParser {

    @Override
    public IMMessage parse(TIMMessage message) {
        TIMElem elem = message == null ? null : message.getElement(0);
        if (elem == null) {
            return null;
        }
        switch (elem.getType()) {
            case Custom:
                return new DefaultCustomMessage(message).parseFrom();
            case GroupSystem:
                return new DefaultGroupSystemMessage(message).parseFrom();
            default:
                return null;
        }
    }
}
