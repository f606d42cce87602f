package com.galmeto.im.msg;

import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMMessage;

/**
 * A received file message; the app only names it in the conversation list.
 */
public class FileMessage extends IMMessage<TIMElem> {

    public FileMessage(TIMMessage timMessage) {
        super(timMessage);
    }

    @Override
    protected void parseElem(TIMElem elem) {
    }

    @Override
    public String getConvShowContent() {
        return "[文件]";
    }
}
