package com.galmeto.im.msg;

import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMElemType;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageStatus;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.message.TIMConversationExt;
import com.tencent.imsdk.ext.message.TIMMessageExt;

import org.json.JSONException;

/**
 * One IM message of the app, wrapping a TIMMessage whose first element (of type T) it reads.
 * A received message is wrapped and then read with parseFrom(); a new one is made by a
 * subclass constructor and turned into its TIMMessage by buildTimMsg(). The TIMMessage exists
 * from the start, so a new message can be shown (sender, time, send status) before it is sent.
 */
public abstract class IMMessage<T extends TIMElem> {

    private final TIMMessage timMessage;
    private final TIMElemType msgType;
    protected T timElem;

    /**
     * Wraps a sent or received message; its type is that of the first element.
     */
    protected IMMessage(TIMMessage timMessage) {
        this.timMessage = timMessage;
        TIMElem elem = timMessage.getElement(0);
        this.msgType = elem == null ? null : elem.getType();
    }

    /**
     * A new message of the given element type, from the logged-in user.
     */
    protected IMMessage(TIMElemType msgType) {
        this.timMessage = new TIMMessage();
        this.msgType = msgType;
    }

    /**
     * Reads the first element. Returns this, or null when there is no element or its content
     * cannot be read.
     */
    @SuppressWarnings("unchecked")
    public IMMessage<T> parseFrom() {
        timElem = (T) timMessage.getElement(0);
        if (timElem == null) {
            return null;
        }
        try {
            parseElem(timElem);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return this;
    }

    protected abstract void parseElem(T elem) throws JSONException;

    /**
     * The element to send; by default the one the constructor made.
     */
    protected T buildElem() {
        return timElem;
    }

    /**
     * Adds the element on the first call; later calls (a resend) return the same TIMMessage.
     */
    public TIMMessage buildTimMsg() {
        if (timMessage.getElementCount() == 0) {
            timElem = buildElem();
            timMessage.addElement(timElem);
        }
        return timMessage;
    }

    /**
     * Text shown for this message in the conversation list.
     */
    public abstract String getConvShowContent();

    public TIMMessage getTimMessage() {
        return timMessage;
    }

    public T getTimElem() {
        return timElem;
    }

    public TIMElemType getMsgType() {
        return msgType;
    }

    /**
     * Null until the message is sent or when it was only made locally.
     */
    public TIMConversationType getConvType() {
        TIMConversation conversation = timMessage.getConversation();
        return conversation == null ? null : conversation.getType();
    }

    public String getSender() {
        return timMessage.getSender();
    }

    public void getSenderProfile(TIMValueCallBack<TIMUserProfile> callBack) {
        timMessage.getSenderProfile(callBack);
    }

    public boolean isSelf() {
        return timMessage.isSelf();
    }

    public TIMMessageStatus getSendStatus() {
        return timMessage.status();
    }

    /**
     * Marks the conversation read up to this message; a message in no conversation is left alone.
     */
    public void setRead() {
        TIMConversation conversation = timMessage.getConversation();
        if (conversation != null) {
            new TIMConversationExt(conversation).setReadMessage(timMessage, null);
        }
    }

    /**
     * Deletes it from the local store; false when it was never stored (not sent, or sending failed).
     */
    public boolean remove() {
        return new TIMMessageExt(timMessage).remove();
    }
}
