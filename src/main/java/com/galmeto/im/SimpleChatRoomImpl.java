/*
 * Implements every chat room callback with an empty body, so a subclass can override just the
 * callbacks it needs and inherit no-ops for the rest.
 */
package com.galmeto.im;

import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMUserProfile;

public class SimpleChatRoomImpl implements TCChatRoomMgr.TCChatRoomListener{

    /**
     * Does nothing, so incoming room group messages are ignored unless a subclass overrides this.
     */
    @Override
    public void onReceiveRoomGroupMsg(int code, String groupId, TIMUserProfile senderProfile, String content) {

    }

    @Override
    public void onReceiveRoomSystemMsg(String groupId, String content) {

    }

    @Override
    public void onSendMsgCallback(int code, TIMMessage msgText) {

    }

    @Override
    public void onJoinGroupSuccess(TIMConversation groupConversation, String groupId) {

    }

    @Override
    public void onCreateGroup(int code, String groupId) {

    }

    @Override
    public void onGroupDelete(String tag, String groupId) {

    }

    /**
     * Join failures are silently ignored here.
     */
    @Override
    public void onJoinGroupError(int code, String groupId, String desc) {

    }
}
