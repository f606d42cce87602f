/*
 * Maps two of Glide's disk cache strategies to an app enum, each carrying the Glide value
 * ImageLoader passes on.
 */
package com.quararen.imageloader.config;

public enum DiskCacheStrategy {
    ALL(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL),
    AUTOMATIC(com.bumptech.glide.load.engine.DiskCacheStrategy.AUTOMATIC);

    public final com.bumptech.glide.load.engine.DiskCacheStrategy glide;

    DiskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy glide) {
        this.glide = glide;
    }
}
