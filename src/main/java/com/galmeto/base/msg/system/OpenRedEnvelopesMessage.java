/*
 * Group system notice that someone opened a red packet, shown as a tip and as the conversation
 * preview with the opener's name.
 */
package com.galmeto.base.msg.system;

import com.galmeto.im.msg.BaseGroupSystemMessage;
import com.galmeto.im.msg.TipsMessageAdapter;
import com.tencent.imsdk.TIMMessage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Introduce 领取红包通知
 */

public class OpenRedEnvelopesMessage extends BaseGroupSystemMessage implements TipsMessageAdapter {

    /**
     * Nickname of the member who opened the packet.
     */
    public String name;

    public OpenRedEnvelopesMessage(TIMMessage mimMessage) {
        super(mimMessage);
    }

    @Override
    protected void parseData(JSONObject data) throws JSONException {
        // msgBody holds JSON as a string, so it is parsed a second time; a missing msgBody gives
        // an empty string, which makes new JSONObject throw JSONException.
        name = new JSONObject(data.optString("msgBody")).optString("name");
    }

    @Override
    public CharSequence getShowTips() {
        return getConvShowContent();
    }

    @Override
    public String getConvShowContent() {
        return String.format("%s领取了红包", name);
    }
}
