package com.galmeto.im.msg;

import com.tencent.imsdk.TIMMessage;

import org.json.JSONObject;

/**
 * A custom message whose action the app has no message class for (room commands, notices for
 * listeners); it is not shown in chats and names nothing in the conversation list.
 */
public class DefaultCustomMessage extends BaseCustomMessage {

    public DefaultCustomMessage(TIMMessage timMessage) {
        super(timMessage);
    }

    @Override
    protected void parseData(JSONObject data) {
    }

    @Override
    protected JSONObject packValueJson(JSONObject jsonObject) {
        return jsonObject;
    }

    @Override
    public String getConvShowContent() {
        return "";
    }
}
