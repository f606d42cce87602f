/*
 * Wraps RedEnvelopesInfo as a custom IM message, with type code 65 for outgoing messages. The
 * payload is the info's serialised fields at top level. The nested Status enum maps integer status
 * codes to named states.
 */
package com.galmeto.base.msg.custom;

import com.quararen.json.JsonUtil;
import com.galmeto.base.bean.RedEnvelopesInfo;
import com.galmeto.im.msg.BaseCustomMessage;
import com.tencent.imsdk.TIMMessage;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Introduce 红包
 */

public class RedEnvelopesMessage extends BaseCustomMessage {
    public RedEnvelopesInfo redEnvelopesInfo;

    public RedEnvelopesMessage(TIMMessage mimMessage) {
        super(mimMessage);
    }

    public RedEnvelopesMessage(RedEnvelopesInfo redEnvelopesInfo) {
        super(65);
        this.redEnvelopesInfo = redEnvelopesInfo;
    }

    @Override
    protected void parseData(JSONObject data) {
        redEnvelopesInfo = JsonUtil.fromJson(data.toString(), RedEnvelopesInfo.class);
    }

    @Override
    protected JSONObject packValueJson(JSONObject jsonObject) throws JSONException {
        String json = JsonUtil.toJson(redEnvelopesInfo);
        Map<String, Object> map = JsonUtil.fromJson(json, Map.class);
        // A fresh JSONObject built from the Map replaces the passed one, so only the info's own
        // fields are sent.
        return new JSONObject(map);
    }

    @Override
    public String getConvShowContent() {
        return "[红包消息]";
    }


    /**
     * 红包状态
     */
    public enum Status {
        New(0),//新建
        Opened(1),
        RevOver(2),//领取完毕
        Overdue(3);//过期

        /**
         * Integer code of each state; New is 0, Opened 1, RevOver 2 and Overdue 3.
         */
        private int value;

        Status(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * This overload takes an int, unlike the enum's built-in valueOf(String). Codes 0, 2 and 3
         * map to their states, and every other value, including 1 and unknown codes such as 7,
         * falls to Opened.
         */
        public static Status valueOf(int value) {
            switch (value) {
                case 0:
                    return Status.New;
                case 2:
                    return Status.RevOver;
                case 3:
                    return Status.Overdue;
                default:
                    return Status.Opened;


            }
        }
    }
}
