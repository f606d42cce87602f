package com.galmeto.im.msg;

import android.text.TextUtils;

import com.tencent.imsdk.TIMElemType;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * A text message. Besides what users type, text elements carry the app's JSON commands (an
 * object with "userAction", as ElemOption builds them), which are not private chat.
 */
public class TextMessage extends IMMessage<TIMTextElem> {

    public TextMessage(String text) {
        super(TIMElemType.Text);
        timElem = new TIMTextElem();
        timElem.setText(text);
    }

    public TextMessage(TIMMessage timMessage) {
        super(timMessage);
    }

    @Override
    protected void parseElem(TIMTextElem elem) {
        // The text is read from the element when needed.
    }

    public String getText() {
        return timElem.getText();
    }

    public boolean isPrivateMsg() {
        return isPrivateChatMsg(getText());
    }

    /**
     * True for non-empty content that is not a JSON command.
     */
    public static boolean isPrivateChatMsg(String content) {
        if (TextUtils.isEmpty(content)) {
            return false;
        }
        try {
            Object value = new JSONTokener(content).nextValue();
            return !(value instanceof JSONObject && ((JSONObject) value).has("userAction"));
        } catch (JSONException e) {
            return true;
        }
    }

    @Override
    public String getConvShowContent() {
        return getText();
    }
}
