package com.galmeto.im.msg;

import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMMessage;

/**
 * A received face (sticker) message; the app only names it in the conversation list.
 */
public class FaceMessage extends IMMessage<TIMElem> {

    public FaceMessage(TIMMessage timMessage) {
        super(timMessage);
    }

    @Override
    protected void parseElem(TIMElem elem) {
    }

    @Override
    public String getConvShowContent() {
        return "[表情]";
    }
}
