/*
 * Turns a group system notice into a typed message chosen by the "type" string in the notice's
 * JSON user data. Any unknown or missing type falls back to DefaultGroupSystemMessage, so only
 * non-system messages give null.
 */
package com.galmeto.base.msg;

import com.galmeto.base.msg.system.OpenRedEnvelopesMessage;
import com.galmeto.base.msg.system.SessionSystemMsg;
import com.galmeto.base.msg.system.UnBannedMessage;
import com.galmeto.im.msg.BaseGroupSystemMessage;
import com.galmeto.im.msg.DefaultGroupSystemMessage;
import com.galmeto.im.msg.IMMessage;
import com.galmeto.im.parse.IMMessageParser;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMGroupSystemElem;
import com.tencent.imsdk.TIMMessage;

/**
 * Parses group system notices by the "type" of their JSON user data; other notices give a
 * DefaultGroupSystemMessage.
 */
public class GroupSystemMessageParser implements IMMessageParser {

    @Override
    public IMMessage parse(TIMMessage message) {
        TIMElem elem = message == null ? null : message.getElement(0);
        // instanceof is false for null, so a null message or a missing first element returns null
        // here.
        if (!(elem instanceof TIMGroupSystemElem)) {
            return null;
        }
        // optString gives an empty string for a missing type, which reaches the default branch.
        switch (BaseGroupSystemMessage.readUserData((TIMGroupSystemElem) elem).optString("type")) {
            // Four types share SessionSystemMsg.
            case "normal_UPLOG":
            case "normal_forceOffline":
            case "normal_waplogin":
            case "normal_organizeWelfare":
                return new SessionSystemMsg(message).parseFrom();
            case "normal_unforbiddenTalk":
                return new UnBannedMessage(message).parseFrom();
            case "normal_receiveGroupRed":
                return new OpenRedEnvelopesMessage(message).parseFrom();
            default:
                return new DefaultGroupSystemMessage(message).parseFrom();
        }
    }
}
