/*
 * Custom message saying a user accepted a guild invite. It is built from a received TIMMessage or
 * from fields for sending, and it is read and written under the userId, name and groupId JSON
 * keys.
 */
package com.galmeto.base.msg.custom;

import com.galmeto.im.msg.BaseCustomMessage;
import com.tencent.imsdk.TIMMessage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Introduce 公会邀请接受通知
 */

public class GuildInviteAcceptMessage extends BaseCustomMessage {

    public int userId;
    public String name;
    public String groupId;

    public GuildInviteAcceptMessage(TIMMessage mimMessage) {
        super(mimMessage);
    }

    public GuildInviteAcceptMessage(int userId, String name, String groupId) {
        // Action 59 is the code that CustomMessageParser maps back to this class.
        super(59);
        this.userId = userId;
        this.name = name;
        this.groupId = groupId;
    }

    @Override
    protected void parseData(JSONObject data) {
        // optInt gives 0 when userId is absent or not a number.
        userId = data.optInt("userId");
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
        return String.format("%s接受了公会邀请", name);
    }
}
