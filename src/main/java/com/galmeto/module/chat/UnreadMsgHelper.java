/*
 * One shared instance that adds up the unread counts the IM SDK reports for each conversation in
 * its local list.
 */
package com.galmeto.module.chat;

import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.ext.message.TIMConversationExt;
import com.tencent.imsdk.ext.message.TIMManagerExt;

/**
 * The signed-in user's unread IM messages over all conversations.
 */
public class UnreadMsgHelper {

    private static final UnreadMsgHelper instance = new UnreadMsgHelper();

    private UnreadMsgHelper() {
    }

    public static UnreadMsgHelper getInstance() {
        return instance;
    }

    public long getUnreadMsgCount() {
        long count = 0;
        for (TIMConversation conversation : TIMManagerExt.getInstance().getConversationList()) {
            // The counts are summed into a long, and with no conversations the result is 0.
            count += new TIMConversationExt(conversation).getUnreadMessageNum();
        }
        return count;
    }
}
