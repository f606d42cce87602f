/*
 * Turns a received IM message whose first element is a custom element into a typed message. It
 * first parses the message as a DefaultCustomMessage only to read its userAction. For a known
 * action it then builds the matching class from the same TIMMessage and parses it again; unknown
 * actions keep the default parse.
 */
package com.galmeto.base.msg;

import com.galmeto.base.msg.custom.BannedMessage;
import com.galmeto.base.msg.custom.FanBannedWorld;
import com.galmeto.base.msg.custom.FanNotBannedWorld;
import com.galmeto.base.msg.custom.GiftMessage;
import com.galmeto.base.msg.custom.GuildInviteAcceptMessage;
import com.galmeto.base.msg.custom.GuildInviteMessage;
import com.galmeto.base.msg.custom.GuildInviteRefuseMessage;
import com.galmeto.base.msg.custom.GuildJoinMessage;
import com.galmeto.base.msg.custom.GuildLeaveMessage;
import com.galmeto.base.msg.custom.LiveOpenBroadcastMessage;
import com.galmeto.base.msg.custom.MomentMessage;
import com.galmeto.base.msg.custom.RedEnvelopesMessage;
import com.galmeto.im.msg.BaseCustomMessage;
import com.galmeto.im.msg.DefaultCustomMessage;
import com.galmeto.im.msg.IMMessage;
import com.galmeto.im.parse.IMMessageParser;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMElemType;
import com.tencent.imsdk.TIMMessage;

/**
 * Parses custom-element messages into the app's custom message of their userAction; any other
 * action gives a DefaultCustomMessage.
 */
public class CustomMessageParser implements IMMessageParser {

    @Override
    public IMMessage parse(TIMMessage message) {
        TIMElem elem = message == null ? null : message.getElement(0);
        // Null messages, messages with no first element and non-custom first elements all give
        // null; only element 0 is examined.
        if (elem == null || elem.getType() != TIMElemType.Custom) {
            return null;
        }
        IMMessage defaultMessage = new DefaultCustomMessage(message).parseFrom();
        // A failed default parse gives null here, before any typed class is tried.
        if (defaultMessage == null) {
            return null;
        }
        // The cast relies on the default parse result being a BaseCustomMessage, which carries the
        // userAction.
        switch (((BaseCustomMessage) defaultMessage).getUserAction()) {
            case 58:
                return new GuildInviteMessage(message).parseFrom();
            case 59:
                return new GuildInviteAcceptMessage(message).parseFrom();
            case 60:
                return new GuildInviteRefuseMessage(message).parseFrom();
            case 61:
                return new LiveOpenBroadcastMessage(message).parseFrom();
            case 62:
                return new GuildJoinMessage(message).parseFrom();
            case 63:
                return new GuildLeaveMessage(message).parseFrom();
            case 64:
                return new BannedMessage(message).parseFrom();
            case 65:
                return new RedEnvelopesMessage(message).parseFrom();
            case 66:
                return new GiftMessage(message).parseFrom();
            case 67:
                return new MomentMessage(message).parseFrom();
            // Actions 58 to 67 and 60002 to 60003 are the only ones given a typed class; for
            // example, 66 yields a GiftMessage.
            case 60002:
                return new FanBannedWorld(message).parseFrom();
            case 60003:
                return new FanNotBannedWorld(message).parseFrom();
            // Any other action returns the DefaultCustomMessage already parsed above, not null.
            default:
                return defaultMessage;
        }
    }
}
