/*
 * Wraps a moment bean as a custom IM message with type code 67 for outgoing messages. Unlike flat
 * payloads, the bean travels as a JSON string stored under one key.
 */
package com.galmeto.base.msg.custom;

import com.quararen.json.JsonUtil;
import com.galmeto.base.bean.LastMomentBean;
import com.galmeto.im.msg.BaseCustomMessage;
import com.tencent.imsdk.TIMMessage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Introduce 动态消息
 */

public class MomentMessage extends BaseCustomMessage {

    public LastMomentBean.MomentBean momentBean;

    public MomentMessage(TIMMessage mimMessage) {
        super(mimMessage);
    }

    public MomentMessage(LastMomentBean.MomentBean momentBean) {
        super(67);
        this.momentBean = momentBean;
    }

    @Override
    protected void parseData(JSONObject data) {
        // Reads the same momentBean key that packValueJson writes; if the key is absent, optString
        // yields an empty string for the parser.
        momentBean = JsonUtil.fromJson(data.optString("momentBean"),LastMomentBean.MomentBean.class);
    }

    @Override
    protected JSONObject packValueJson(JSONObject jsonObject) throws JSONException {

        // Puts the bean in as a string, not as nested JSON, so any reader must parse this value a
        // second time.
        jsonObject.put("momentBean",JsonUtil.toJson(momentBean));

        return jsonObject;
    }

    @Override
    public String getConvShowContent() {
        return "[动态消息]";
    }
}
