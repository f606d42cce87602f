package com.hapi.player.video.list;

import android.content.Context;
import android.util.AttributeSet;

import com.hapi.player.video.IVideoPlayer;
import com.hapi.player.video.LifecycleVideoView;

/** A player in a list: only one plays at a time, the one ListEngineManager holds. */
public class HappyListVideoPlayer extends LifecycleVideoView {

    public HappyListVideoPlayer(Context context) {
        super(context);
    }

    public HappyListVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Stops the list's current player and plays this one. */
    public void attchAutoPlay() {
        IVideoPlayer current = ListEngineManager.getCurrentVideoPlayer();
        if (current != null && current != this) current.stop();
        ListEngineManager.setCurrentVideoPlayer(this);
        startPlay();
    }
}
