/*
 * Custom message saying a member was asked to leave a guild. It is built from a received
 * TIMMessage or from fields with action 63, which CustomMessageParser maps back to this class.
 */
package com.galmeto.base.msg.custom;

import com.galmeto.im.msg.BaseCustomMessage;
import com.tencent.imsdk.TIMMessage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Introduce 公会请离成员通知
 */

public class GuildLeaveMessage extends BaseCustomMessage {

    public String userId;
    public String name;
    public String groupId;

    public GuildLeaveMessage(TIMMessage mimMessage) {
        super(mimMessage);
    }

    public GuildLeaveMessage(String userId, String name, String groupId) {
        super(63);
        this.userId = userId;
        this.name = name;
        this.groupId = groupId;
    }

    @Override
    protected void parseData(JSONObject data) {
        // Unlike in the invite-reply messages, userId is kept as text here, so optString gives an
        // empty string rather than 0 when it is absent.
        userId = data.optString("userId");
        name = data.optString("name");
        groupId = data.optString("groupId");
    }

    @Override
    protected JSONObject packValueJson(JSONObject jsonObject) throws JSONException {
        jsonObject.put("userId", userId);
        jsonObject.put("name", name);
        jsonObject.put("groupId", groupId);
        return jsonObject;
    }

    @Override
    public String getConvShowContent() {
        return String.format("%s已被请离公会", name);
    }
}
