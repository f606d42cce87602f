/*
 * Placeholder for message types with no dedicated holder. It inflates a fixed layout, binds
 * nothing, returns 0 for both backgrounds, and shows the head image only outside group
 * conversations.
 */
package com.galmeto.module.chat.vh;

import com.galmeto.module.chat.ChatAdapter;
import com.galmeto.module.chat.R;
import com.tencent.imsdk.TIMConversationType;

public class MsgViewHolderUnknown extends MsgViewHolderBase {


    public MsgViewHolderUnknown(ChatAdapter adapter) {
        super(adapter);
    }

    @Override
    protected int getContentResId() {
        return R.layout.chat_message_item_unknown;
    }

    @Override
    protected void fillContentView() {

    }

    @Override
    protected boolean isShowHeadImage() {
        return message.getConvType()!= TIMConversationType.Group;
    }

    @Override
    protected int leftBackground() {
        return 0;
    }

    @Override
    protected int rightBackground() {
        return 0;
    }

    @Override
    protected void bindContentView() {

    }
}
