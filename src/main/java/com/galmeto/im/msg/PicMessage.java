package com.galmeto.im.msg;

import com.tencent.imsdk.TIMElemType;
import com.tencent.imsdk.TIMImage;
import com.tencent.imsdk.TIMImageElem;
import com.tencent.imsdk.TIMImageType;
import com.tencent.imsdk.TIMMessage;

/**
 * A picture message.
 */
public class PicMessage extends IMMessage<TIMImageElem> {

    /**
     * isOriginal asks for the picture to be sent uncompressed; the IM SDK stand-in always keeps
     * the file as it is, so there is no level to set.
     */
    public PicMessage(String path, boolean isOriginal) {
        super(TIMElemType.Image);
        timElem = new TIMImageElem();
        timElem.setPath(path);
    }

    public PicMessage(TIMMessage timMessage) {
        super(timMessage);
    }

    @Override
    protected void parseElem(TIMImageElem elem) {
        // Path and images are read from the element when needed.
    }

    /**
     * The local file the picture was sent from.
     */
    public String getPath() {
        return timElem.getPath();
    }

    /**
     * The stored picture of that size, or null before the message is sent.
     */
    public TIMImage getTIMImage(TIMImageType type) {
        for (TIMImage image : timElem.getImageList()) {
            if (image.getType() == type) {
                return image;
            }
        }
        return null;
    }

    @Override
    public String getConvShowContent() {
        return "[图片]";
    }
}
