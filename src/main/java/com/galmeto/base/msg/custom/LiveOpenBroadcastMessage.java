/*
 * Wraps a LiveModel as a custom IM message announcing a live broadcast. The received-message
 * constructor defers to the base class, and the model constructor creates an outgoing message with
 * type code 61. parseData and packValueJson move the model to and from the flat JSON payload.
 */
package com.galmeto.base.msg.custom;

import com.quararen.json.JsonUtil;
import com.galmeto.base.bean.LiveModel;
import com.galmeto.im.msg.BaseCustomMessage;
import com.tencent.imsdk.TIMMessage;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Introduce 直播间开播预告
 */

public class LiveOpenBroadcastMessage extends BaseCustomMessage {

    public LiveModel liveModel;

    public LiveOpenBroadcastMessage(TIMMessage mimMessage) {
        super(mimMessage);
    }

    public LiveOpenBroadcastMessage(LiveModel liveModel) {
        super(61);
        this.liveModel = liveModel;
    }

    @Override
    protected void parseData(JSONObject data) {
        liveModel = JsonUtil.fromJson(data.toString(), LiveModel.class);
    }

    @Override
    protected JSONObject packValueJson(JSONObject jsonObject) throws JSONException {
        // Serialises the model and reads it back as a Map so its fields become top-level keys of a
        // new JSONObject.
        String json = JsonUtil.toJson(liveModel);
        Map<String, Object> map = JsonUtil.fromJson(json, Map.class);
        return new JSONObject(map);
    }

    @Override
    public String getConvShowContent() {
        return "[开播提醒]";
    }

}
