/** Stand-in for the IM SDK v4 (TIM) TIMImageElem (native, vendor-served): a picture part; sending stores the local file as its images. */
package com.tencent.imsdk;

import android.graphics.BitmapFactory;

import java.io.File;
import java.util.ArrayList;

public class TIMImageElem extends TIMElem {
    private String path = "";
    private final ArrayList<TIMImage> imageList = new ArrayList<>();

    public TIMImageElem() {
        super(TIMElemType.Image);
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    /** Empty until the message is sent; then the original and the thumbnail, both at the sent file. */
    public ArrayList<TIMImage> getImageList() {
        return imageList;
    }

    /** There is no upload server: the sent file itself is what both sizes point at. */
    void store() {
        if (!imageList.isEmpty() || path == null || !new File(path).exists()) {
            return;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        long width = Math.max(options.outWidth, 0);
        long height = Math.max(options.outHeight, 0);
        imageList.add(new TIMImage(TIMImageType.Original, path, width, height));
        imageList.add(new TIMImage(TIMImageType.Thumb, path, width, height));
    }
}
