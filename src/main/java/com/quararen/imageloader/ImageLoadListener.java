package com.quararen.imageloader;

import android.graphics.Bitmap;

/** Result of loading an image as a bitmap. */
public interface ImageLoadListener {
    void onSuccess(Bitmap bitmap);

    void onFailed(Throwable e);
}
