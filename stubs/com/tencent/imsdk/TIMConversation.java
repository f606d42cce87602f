/** Stand-in for the IM SDK v4 (TIM) TIMConversation (native, vendor-served): a (type, peer) handle on the logged-in user's conversation in TIMManager's store. */
package com.tencent.imsdk;

import com.tencent.imsdk.ext.message.TIMMessageDraft;

import java.util.List;

public class TIMConversation {
    private final TIMConversationType type;
    private final String peer;

    TIMConversation(TIMConversationType type, String peer) {
        this.type = type;
        this.peer = peer;
    }

    public TIMConversationType getType() {
        return type;
    }

    public String getPeer() {
        return peer;
    }

    public void sendMessage(TIMMessage msg, TIMValueCallBack<TIMMessage> callBack) {
        TIMManager.done(callBack, TIMManager.getInstance().send(this, msg), msg);
    }

    /** Up to count messages older than lastMsg (from the newest when null), newest first. */
    public void getMessage(int count, TIMMessage lastMsg, TIMValueCallBack<List<TIMMessage>> callBack) {
        getLocalMessage(count, lastMsg, callBack);
    }

    /** The same as getMessage: every message is local here. */
    public void getLocalMessage(int count, TIMMessage lastMsg, TIMValueCallBack<List<TIMMessage>> callBack) {
        TIMManager manager = TIMManager.getInstance();
        int code = manager.sessionError();
        TIMManager.done(callBack, code, code == 0 ? manager.history(this, count, lastMsg) : null);
    }

    /** Marks received messages read up to and including lastRead, or all of them when null. */
    public void setReadMessage(TIMMessage lastRead, TIMCallBack callBack) {
        TIMManager manager = TIMManager.getInstance();
        int code = manager.sessionError();
        if (code == 0) {
            manager.markRead(this, lastRead);
        }
        TIMManager.done(callBack, code);
    }

    public long getUnreadMessageNum() {
        return TIMManager.getInstance().unread(this);
    }

    public boolean hasDraft() {
        return getDraft() != null;
    }

    public TIMMessageDraft getDraft() {
        return TIMManager.getInstance().draft(this);
    }

    /** Null clears the draft. */
    public void setDraft(TIMMessageDraft draft) {
        TIMManager.getInstance().setDraft(this, draft);
    }
}
