/*
 * Builds one IM message from a list of ElemOption objects and sends it to a conversation, passing
 * the result to an optional callback. Options are added in order with addElemOption and only
 * turned into elements when send is called.
 */
package com.galmeto.im;

import com.quararen.logger.LogUtil;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMValueCallBack;

import java.util.ArrayList;
import java.util.List;

public class MessageBuilder {

    private TIMConversation conversation = null;
    private List<ElemOption> elemList = new ArrayList<>();

    public MessageBuilder(TIMConversation conversation) {
        this.conversation = conversation;
    }

    public MessageBuilder(TIMConversationType type, String peerId) {
        // The conversation is looked up from the SDK by type and peer id when the builder is
        // constructed.
        this(TIMManager.getInstance().getConversation(type, peerId));
    }


    public MessageBuilder addElemOption(ElemOption elemOption) {
        elemList.add(elemOption);
        return this;
    }


    public void send(final TIMValueCallBack<TIMMessage> callBack) {
        // A new message is built on every send call, so one builder can send the same content more
        // than once.
        TIMMessage msg = new TIMMessage();

        for (ElemOption elemOption : elemList) {
            TIMElem elem = elemOption.build();
            // Options that build to null are left out. If every option does, the message is still
            // sent with no elements.
            if (elem == null) continue;

            msg.addElement(elem);
        }

        // Without a conversation, nothing is sent and the callback is never called.
        if (conversation != null) {
            conversation.sendMessage(msg, new TIMValueCallBack<TIMMessage>() {


                @Override
                public void onError(int code, String desc) {
                    // The callback may be null, in which case the result is only logged.
                    if (callBack != null) {
                        callBack.onError(code, desc);
                    }
                    LogUtil.e("send msg error-->" + code + "---" + desc);
                }

                @Override
                public void onSuccess(TIMMessage msg) {
                    if (callBack != null) {
                        callBack.onSuccess(msg);
                    }
                    LogUtil.e("send msg onSuccess");
                }
            });
        }
    }
}
