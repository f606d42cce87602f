/*
 * Wraps an InviteModel as a custom IM message. One constructor rebuilds it from a received
 * TIMMessage and the other builds an outgoing one with type code 58. parseData and packValueJson
 * convert the model to and from the message's JSON payload.
 */
package com.galmeto.base.msg.custom;

import com.quararen.json.JsonUtil;
import com.galmeto.base.bean.InviteModel;
import com.galmeto.im.msg.BaseCustomMessage;
import com.tencent.imsdk.TIMMessage;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Introduce 公会邀请消息
 */

public class GuildInviteMessage extends BaseCustomMessage {

    public InviteModel inviteModel;

    public GuildInviteMessage(TIMMessage mimMessage)
    {
        super(mimMessage);
    }

    public GuildInviteMessage(InviteModel inviteModel){
        super(58);
        this.inviteModel = inviteModel;
    }

    @Override
    protected void parseData(JSONObject data) {
        inviteModel = JsonUtil.fromJson(data.toString(), InviteModel.class);
    }

    @Override
    protected JSONObject packValueJson(JSONObject jsonObject) throws JSONException {
        // Goes through a JSON string and then a Map so that the model's serialised fields become a
        // new JSONObject; the jsonObject argument is not used.
        String json = JsonUtil.toJson(inviteModel);
        Map<String, Object> map = JsonUtil.fromJson(json, Map.class);
        return new JSONObject(map);
    }


    @Override
    public String getConvShowContent() {
        // Fixed label shown in the conversation list, whatever the invite holds.
        return "[公会邀请]";
    }
}
