package com.galmeto.im.msg;

import com.tencent.imsdk.TIMMessage;

import org.json.JSONObject;

/**
 * A group system notice the app has no message class for (group deleted, game broadcasts); its
 * listeners read the element themselves.
 */
public class DefaultGroupSystemMessage extends BaseGroupSystemMessage {

    public DefaultGroupSystemMessage(TIMMessage timMessage) {
        super(timMessage);
    }

    @Override
    protected void parseData(JSONObject data) {
    }

    @Override
    public String getConvShowContent() {
        return "";
    }
}
