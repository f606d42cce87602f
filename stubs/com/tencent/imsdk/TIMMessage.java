/** Stand-in for the IM SDK v4 (TIM) TIMMessage (native, vendor-served): a message; sent ones live in TIMManager's per-user store. */
package com.tencent.imsdk;

import java.util.ArrayList;
import java.util.List;

public class TIMMessage {
    final List<TIMElem> elems;
    /** Store order, unique in the process: a sent message and its delivered copies share it. */
    long seq;
    String msgId = "";
    /** Seconds. */
    long timestamp;
    String sender;
    /** The user whose store holds this message; null until sent. */
    String owner;
    TIMConversation conversation;
    boolean self = true;
    boolean read = true;
    int customInt;
    TIMMessageStatus status = TIMMessageStatus.Sending;
    /** For a sent C2C message, the receiver's copy. */
    TIMMessage peerCopy;

    public TIMMessage() {
        elems = new ArrayList<>();
        sender = TIMManager.getInstance().getLoginUser();
        timestamp = System.currentTimeMillis() / 1000;
    }

    /** The copy that lands in a receiver's store. */
    TIMMessage(TIMMessage sent, String receiver, TIMConversation conversation) {
        elems = sent.elems;
        seq = sent.seq;
        msgId = sent.msgId;
        timestamp = sent.timestamp;
        sender = sent.sender;
        owner = receiver;
        this.conversation = conversation;
        self = false;
        read = false;
        status = TIMMessageStatus.SendSucc;
    }

    /** Returns 0 when added, 1 for a null element. */
    public int addElement(TIMElem elem) {
        if (elem == null) {
            return 1;
        }
        elems.add(elem);
        return 0;
    }

    public int getElementCount() {
        return elems.size();
    }

    public TIMElem getElement(int i) {
        return i >= 0 && i < elems.size() ? elems.get(i) : null;
    }

    /** Null until the message is sent or received. */
    public TIMConversation getConversation() {
        return conversation;
    }

    public String getSender() {
        return sender;
    }

    public void getSenderProfile(TIMValueCallBack<TIMUserProfile> callBack) {
        TIMManager.done(callBack, 0, new TIMUserProfile(sender));
    }

    public boolean isSelf() {
        return self;
    }

    public long timestamp() {
        return timestamp;
    }

    public String getMsgId() {
        return msgId;
    }

    public TIMMessageStatus status() {
        return status;
    }

    public int getCustomInt() {
        return customInt;
    }

    public void setCustomInt(int value) {
        customInt = value;
    }

    /** Whether the owner has read it; always true for the owner's own messages. */
    public boolean isRead() {
        return read;
    }

    /** Whether the receiver of this sent C2C message has read it. */
    public boolean isPeerReaded() {
        return peerCopy != null && peerCopy.read;
    }

    /** Deletes it from its owner's store; false if it was never stored. */
    public boolean remove() {
        return TIMManager.getInstance().remove(this);
    }
}
