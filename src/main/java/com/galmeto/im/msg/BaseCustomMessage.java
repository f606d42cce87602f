package com.galmeto.im.msg;

import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMElemType;
import com.tencent.imsdk.TIMMessage;

import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * A custom message: the element's data is the UTF-8 JSON {"userAction": code, "actionParam":
 * "payload JSON"}, the same keys ElemOption-built custom messages use. A subclass writes its
 * payload in packValueJson and reads it back in parseData.
 */
public abstract class BaseCustomMessage extends IMMessage<TIMCustomElem> implements TipsMessageAdapter {

    private int userAction;

    public BaseCustomMessage(TIMMessage timMessage) {
        super(timMessage);
    }

    /**
     * A new message with this action code; buildTimMsg packs it.
     */
    public BaseCustomMessage(int userAction) {
        super(TIMElemType.Custom);
        this.userAction = userAction;
    }

    public int getUserAction() {
        return userAction;
    }

    /**
     * Reads the payload. Room commands may carry their parameters under other keys or as plain
     * text, which only TCChatRoomMgr reads from the element; their payload is then empty.
     */
    @Override
    protected void parseElem(TIMCustomElem elem) throws JSONException {
        JSONObject json = new JSONObject(new String(elem.getData(), StandardCharsets.UTF_8));
        userAction = json.optInt("userAction");
        String param = json.optString("actionParam");
        Object value = param.isEmpty() ? null : new JSONTokener(param).nextValue();
        parseData(value instanceof JSONObject ? (JSONObject) value : new JSONObject());
    }

    @Override
    protected TIMCustomElem buildElem() {
        try {
            JSONObject json = new JSONObject();
            json.put("userAction", userAction);
            json.put("actionParam", packValueJson(new JSONObject()).toString());
            TIMCustomElem elem = new TIMCustomElem();
            elem.setData(json.toString().getBytes(StandardCharsets.UTF_8));
            return elem;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    protected abstract void parseData(JSONObject data) throws JSONException;

    /**
     * Returns the payload, written into the given empty object or into a new one.
     */
    protected abstract JSONObject packValueJson(JSONObject jsonObject) throws JSONException;

    /**
     * The tip line, for custom messages shown as tips; by default the conversation text.
     */
    @Override
    public CharSequence getShowTips() {
        return getConvShowContent();
    }
}
