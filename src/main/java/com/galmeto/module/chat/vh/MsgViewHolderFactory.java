/*
 * Maps each message to the ViewHolder class that renders it. A static table, filled when the class
 * loads and extendable through register, links custom message classes to holders.
 * getViewHolderByType decides text, image and sound messages by their element type, then looks up
 * the exact runtime class, and falls back to MsgViewHolderUnknown. getAllViewHolders returns every
 * holder class the lookup can produce.
 */
package com.galmeto.module.chat.vh;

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
import com.galmeto.base.msg.system.OpenRedEnvelopesMessage;
import com.galmeto.base.msg.system.UnBannedMessage;
import com.galmeto.im.msg.IMMessage;
import com.galmeto.im.msg.PicMessage;
import com.galmeto.im.msg.TextMessage;
import com.galmeto.im.msg.VoiceMessage;
import com.tencent.imsdk.TIMElemType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 消息项的ViewHolder工厂，辅助加载不同类型的消息项
 */

public class MsgViewHolderFactory {

    /**
     * Keyed by exact class: a subclass of a registered message type does not match, because the
     * lookup uses getClass().
     */
    private static HashMap<Class<? extends IMMessage>, Class<? extends MsgViewHolderBase>> viewHolders = new HashMap();

    static {
        // 内置类型注册
        register(TextMessage.class, MsgViewHolderText.class);
        // These registrations only take effect when the element type is not text, image or sound,
        // because getViewHolderByType checks the element type first.
        register(PicMessage.class, MsgViewHolderPic.class);
        register(VoiceMessage.class, MsgViewHolderVoice.class);


        // Most notification types share MsgViewHolderTip; only the invitation has its own holder.
        register(GuildInviteMessage.class, MsgViewHolderGuildInvite.class); // 家庭邀请
        register(GuildInviteAcceptMessage.class, MsgViewHolderTip.class); // 邀请接受通知
        register(GuildInviteRefuseMessage.class, MsgViewHolderTip.class); // 邀请拒绝通知
        register(GuildJoinMessage.class, MsgViewHolderTip.class); // 家庭加入通知
        register(GuildLeaveMessage.class, MsgViewHolderTip.class); // 家庭退出通知

        register(RedEnvelopesMessage.class, MsgViewHolderRedEnvelopes.class); // 红包
        register(OpenRedEnvelopesMessage.class, MsgViewHolderTip.class); // 开启红包

        register(BannedMessage.class, MsgViewHolderTip.class); // 禁言通知
        register(UnBannedMessage.class, MsgViewHolderTip.class); // 取消禁言通知
        register(FanBannedWorld.class, MsgViewHolderTip.class); // 粉丝消息禁言通知
        register(FanNotBannedWorld.class, MsgViewHolderTip.class); // 粉丝消息取消禁言通知

        register(LiveOpenBroadcastMessage.class, MsgViewHolderOpenLive.class);

        register(GiftMessage.class, MsgViewHolderGift.class);
        register(MomentMessage.class, MsgViewHolderMoment.class);
    }

    /**
     * 注册viewHolder。
     *
     * @param type         消息类型
     * @param viewHolder   viewHolder
     */
    public static void register(Class<? extends IMMessage> type, Class<? extends MsgViewHolderBase> viewHolder) {
        // A repeated registration for the same message class replaces the earlier holder.
        viewHolders.put(type, viewHolder);
    }

    /* *************************** 根据消息类型获取 ViewHolder ********************************/

    /**
     * 获取messageItem对应的ViewHolder
     *
     * @param message 消息项
     */
    public static Class<? extends MsgViewHolderBase> getViewHolderByType(IMMessage message) {
        Class<? extends MsgViewHolderBase> holder;

        // The element type wins over registration: a message whose element type is Text renders
        // with MsgViewHolderText even if its class is registered with another holder.
        if (message.getMsgType() == TIMElemType.Text) {
            holder = MsgViewHolderText.class;
        } else if (message.getMsgType() == TIMElemType.Image) {
            holder = MsgViewHolderPic.class;
        } else if (message.getMsgType() == TIMElemType.Sound) {
            holder = MsgViewHolderVoice.class;
        } else {
            // Anything else is looked up by runtime class, and a null result means no
            // registration, giving the unknown holder.
            holder = viewHolders.get(message.getClass());
            if (holder == null) {
                holder = MsgViewHolderUnknown.class;
            }
        }
        return holder;
    }

    public static List<Class<? extends MsgViewHolderBase>> getAllViewHolders() {
        // The list is not deduplicated: MsgViewHolderTip appears once per registration, and
        // MsgViewHolderText appears twice. MsgViewHolderUnknown is added because it is never in
        // the table.
        List<Class<? extends MsgViewHolderBase>> viewHolders = new ArrayList<>();
        viewHolders.addAll(MsgViewHolderFactory.viewHolders.values());
        viewHolders.add(MsgViewHolderText.class);
        viewHolders.add(MsgViewHolderUnknown.class);

        return viewHolders;
    }
}
