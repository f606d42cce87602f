package com.hapi.player.video.list;

import android.content.Context;
import android.util.AttributeSet;

/** A list player that follows the lifecycle of the list's owner. */
public class LifeCircleListVideoPlayer extends HappyListVideoPlayer {

    public LifeCircleListVideoPlayer(Context context) {
        super(context);
    }

    public LifeCircleListVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
