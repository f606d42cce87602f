/*
 * Group system notice that a mute was lifted, shown as a tip and as the conversation preview with
 * the same fixed text.
 */
package com.galmeto.base.msg.system;

import com.galmeto.im.msg.BaseGroupSystemMessage;
import com.galmeto.im.msg.TipsMessageAdapter;
import com.tencent.imsdk.TIMMessage;

import org.json.JSONObject;

/**
 * @Introduce 取消禁言通知
 */

public class UnBannedMessage extends BaseGroupSystemMessage implements TipsMessageAdapter {

    public UnBannedMessage(TIMMessage mimMessage) {
        super(mimMessage);
    }

    @Override
    protected void parseData(JSONObject data) {
        // The notice's type alone says the ban is lifted.
    }

    @Override
    public CharSequence getShowTips() {
        // The tip reuses the conversation text, so both places always read alike.
        return getConvShowContent();
    }

    @Override
    public String getConvShowContent() {
        return "禁言已解除";
    }
}
