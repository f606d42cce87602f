/*
 * Collects key-value pairs and turns them into one IM message element. The pairs are serialised as
 * JSON and become either a text element's text or a custom element's data bytes. Calls chain
 * through addData, and build can be repeated because it only reads the map.
 */
package com.galmeto.im;

import com.quararen.json.JsonUtil;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMElemType;
import com.tencent.imsdk.TIMTextElem;

import java.util.HashMap;
import java.util.Map;

public class ElemOption {

    /**
     * Keys are unique, so if a key is added twice only the last value is kept.
     */
    private Map<String, Object> params = new HashMap<>();

    private TIMElemType elemType = TIMElemType.Text;

    public ElemOption() {
        this(TIMElemType.Text);
    }

    public ElemOption(TIMElemType type) {
        this.elemType = type;
    }

    public ElemOption addData(String key, Object value) {
        params.put(key, value);
        return this;
    }

    public TIMElem build() {
        return createMsgElemt();
    }

    private TIMElem createMsgElemt() {
        // An option with no data yields no element; MessageBuilder skips null elements.
        if (params.isEmpty()) {
            return null;
        }

        String json = JsonUtil.toJson(params);
        switch (elemType) {
            case Text: {
                TIMTextElem elem = new TIMTextElem();
                elem.setText(json);
                return elem;
            }
            case Custom: {
                TIMCustomElem elem = new TIMCustomElem();
                // getBytes() with no argument uses the platform's default charset.
                elem.setData(json.getBytes());
                elem.setDesc("this is one custom message");
                return elem;
            }
            // Element types other than Text and Custom produce null.
            default: {
                break;
            }
        }
        return null;
    }
}
