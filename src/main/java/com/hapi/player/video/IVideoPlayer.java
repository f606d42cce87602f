package com.hapi.player.video;

import android.net.Uri;

import com.hapi.player.video.contronller.IController;

/** A video player: its play state, window mode and position. */
public interface IVideoPlayer {
    void setUp(Uri uri);

    void startPlay();

    void pause();

    void resume();

    void stop();

    boolean isPlaying();

    boolean isPaused();

    boolean isNormal();

    boolean isFullScreen();

    void enterFullScreen();

    void exitFullScreen();

    void setVolume(float volume);

    long getCurrentPosition();

    long getDuration();

    int getBufferPercentage();

    void addController(IController controller);

    /** True when the video has played to its end. */
    default boolean isCompleted() {
        return false;
    }

    default void seekTo(long position) {
    }

    default void setSpeed(float speed) {
    }
}
