package com.galmeto.im.msg;

import com.tencent.imsdk.TIMElemType;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMSoundElem;

/**
 * A voice message: a recorded file and its length in seconds.
 */
public class VoiceMessage extends IMMessage<TIMSoundElem> {

    public VoiceMessage(String path, long duration) {
        super(TIMElemType.Sound);
        timElem = new TIMSoundElem();
        timElem.setPath(path);
        timElem.setDuration(duration);
    }

    public VoiceMessage(TIMMessage timMessage) {
        super(timMessage);
    }

    @Override
    protected void parseElem(TIMSoundElem elem) {
        // Path and length are read from the element when needed.
    }

    public String getPath() {
        return timElem.getPath();
    }

    public long getDuration() {
        return timElem.getDuration();
    }

    /**
     * The length as shown on the bubble, e.g. 5".
     */
    public String getDurationStr() {
        return getDuration() + "\"";
    }

    @Override
    public String getConvShowContent() {
        return "[语音]";
    }
}
