/*
 * Custom message naming a user who was muted, read from and written to the data JSON under uid and
 * name.
 */
package com.galmeto.base.msg.custom;

import com.galmeto.im.msg.BaseCustomMessage;
import com.tencent.imsdk.TIMMessage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Introduce 禁言通知
 */

public class BannedMessage extends BaseCustomMessage {

    /**
     * 禁言用户id
     */
    public String userBannerId;
    public String name;

    public BannedMessage(TIMMessage mimMessage) {
        super(mimMessage);
    }

    @Override
    protected void parseData(JSONObject data) {
        // The user id travels under the JSON key uid and is kept as text; optString gives an empty
        // string when it is absent.
        userBannerId = data.optString("uid");
        name = data.optString("name");
    }

    @Override
    protected JSONObject packValueJson(JSONObject jsonObject) throws JSONException {
        jsonObject.put("uid", userBannerId);
        jsonObject.put("name", name);
        return jsonObject;
    }

    @Override
    public String getConvShowContent() {
        return String.format("%s已被禁言", name);
    }
}
