/*
 * Custom message carrying a gift's name, picture and effect files, read from and written to the
 * data JSON under keys that match the field names.
 */
package com.galmeto.base.msg.custom;

import com.galmeto.im.msg.BaseCustomMessage;
import com.tencent.imsdk.TIMMessage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Introduce 礼物消息
 */

public class GiftMessage extends BaseCustomMessage {

    public String giftName;
    public String giftImage;
    /**
     * Effect played on tap: svga when set, else animation.
     */
    public String svga;
    public String animation;

    public GiftMessage(TIMMessage mimMessage) {
        super(mimMessage);
    }

    @Override
    protected void parseData(JSONObject data) {
        giftName = data.optString("giftName");
        giftImage = data.optString("giftImage");
        // Missing keys give empty strings, not null, so an absent svga reads as empty.
        svga = data.optString("svga");
        animation = data.optString("animation");
    }

    @Override
    protected JSONObject packValueJson(JSONObject jsonObject) throws JSONException {
        jsonObject.put("giftName", giftName);
        jsonObject.put("giftImage", giftImage);
        jsonObject.put("svga", svga);
        jsonObject.put("animation", animation);
        return jsonObject;
    }

    @Override
    public String getConvShowContent() {
        // Conversation lists show a fixed gift label rather than the gift name.
        return "[礼物]";
    }
}
