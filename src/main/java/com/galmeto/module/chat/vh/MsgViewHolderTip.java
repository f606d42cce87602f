/*
 * Shows a system tip line, taken from the message when it implements TipsMessageAdapter, as a
 * middle item.
 */
package com.galmeto.module.chat.vh;

import android.widget.TextView;

import com.galmeto.im.msg.IMMessage;
import com.galmeto.im.msg.TipsMessageAdapter;
import com.galmeto.module.chat.ChatAdapter;
import com.galmeto.module.chat.R;

public class MsgViewHolderTip extends MsgViewHolderBase<IMMessage> {
    protected TextView tipsTv;


    public MsgViewHolderTip(ChatAdapter adapter) {
        super(adapter);
    }

    @Override
    protected int getContentResId() {
        return R.layout.chat_message_item_tips;
    }

    @Override
    protected void fillContentView() {
        tipsTv = (TextView)view.findViewById(R.id.message_item_tips_body);
    }

    private TipsMessageAdapter getTipsMessage() {
        if (message instanceof TipsMessageAdapter) {
            return (TipsMessageAdapter) message;
        } else {
            return null;
        }
    }

    @Override
    protected void bindContentView() {
        TipsMessageAdapter tipsMessage = getTipsMessage();
        // When the message is not a TipsMessageAdapter, no text is set on this bind.
        if (tipsMessage != null) {
            tipsTv.setText(tipsMessage.getShowTips());
        }
    }

    @Override
    protected boolean isMiddleItem() {
        return true;
    }

    /**
     * Returns true without taking any action, which reports the long press as handled.
     */
    @Override
    protected boolean onItemLongClick() {
        return true;
    }
}
