package com.galmeto.im.msg;

import com.tencent.imsdk.TIMElemType;
import com.tencent.imsdk.TIMGroupSystemElem;
import com.tencent.imsdk.TIMGroupSystemElemType;
import com.tencent.imsdk.TIMMessage;

import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * A group system notice. Only the IM server makes these; a custom-info notice carries the
 * server's JSON ({"type": ..., "msgBody": ...}) as user data, which a subclass reads in parseData.
 */
public abstract class BaseGroupSystemMessage extends IMMessage<TIMGroupSystemElem> {

    public BaseGroupSystemMessage(TIMMessage timMessage) {
        super(timMessage);
    }

    /**
     * A client cannot send group system notices, so a message made here wraps an empty
     * TIMMessage and the type is not used.
     */
    public BaseGroupSystemMessage(int type) {
        super(TIMElemType.GroupSystem);
    }

    public TIMGroupSystemElemType getSubType() {
        return timElem.getSubtype();
    }

    @Override
    protected void parseElem(TIMGroupSystemElem elem) throws JSONException {
        parseData(readUserData(elem));
    }

    protected abstract void parseData(JSONObject data) throws JSONException;

    /**
     * The user data as a JSON object; empty when there is none or it is not a JSON object (the
     * big group's broadcasts may be Base64, which their reader decodes from the element).
     */
    public static JSONObject readUserData(TIMGroupSystemElem elem) {
        byte[] data = elem.getUserData();
        if (data != null && data.length > 0) {
            try {
                Object value = new JSONTokener(new String(data, StandardCharsets.UTF_8)).nextValue();
                if (value instanceof JSONObject) {
                    return (JSONObject) value;
                }
            } catch (JSONException e) {
                // Not JSON: no data for the message model.
            }
        }
        return new JSONObject();
    }
}
