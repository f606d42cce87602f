/*
 * Keeps a video's play state and window mode without decoding anything. setUp, startPlay, pause,
 * resume and stop move the state, and the full-screen calls flip the mode. Each change goes
 * through changeState or changeMode, which store the value and then tell the attached controllers
 * before the status listeners. When the view is registered as an observer, the owner's pause and
 * destroy events call pause and stop. Volume is ignored, and position, duration and buffer always
 * read zero.
 */
package com.hapi.player.video;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.hapi.player.PlayerStatusListener;
import com.hapi.player.video.contronller.IController;

import java.util.ArrayList;
import java.util.List;

/**
 * A video view that pauses with its lifecycle owner. No decoder is present on this host, so it keeps the play state
 * and tells its controllers (play states: 5 playing, 4 paused, -1 idle; modes: 10 normal, 11 full screen).
 */
public class LifecycleVideoView extends FrameLayout implements IVideoPlayer, LifecycleObserver {
    public static final int STATE_IDLE = -1;
    public static final int STATE_PAUSED = 4;
    public static final int STATE_PLAYING = 5;
    public static final int MODE_NORMAL = 10;
    public static final int MODE_FULL_SCREEN = 11;

    private Uri uri;
    private int state = STATE_IDLE;
    private boolean fullScreen;
    private final List<IController> controllers = new ArrayList<>();
    private final List<PlayerStatusListener> statusListeners = new ArrayList<>();
    private float speed = 1f;

    public LifecycleVideoView(Context context) {
        super(context);
    }

    public LifecycleVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void changeState(int status) {
        state = status;
        for (IController c : controllers) c.onPlayStateChanged(status);
        // Listeners are walked over a copy, so a listener may remove or re-add itself through
        // addPlayStatusListener while being told without breaking the loop.
        for (PlayerStatusListener l : new ArrayList<>(statusListeners)) l.onPlayStateChanged(status);
    }

    private void changeMode(boolean full) {
        fullScreen = full;
        for (IController c : controllers) c.onPlayModeChanged(full ? MODE_FULL_SCREEN : MODE_NORMAL);
        for (PlayerStatusListener l : new ArrayList<>(statusListeners)) l.onPlayModeChanged(full ? MODE_FULL_SCREEN : MODE_NORMAL);
    }

    /** The video set last, or null. */
    public Uri getUri() {
        return uri;
    }

    @Override
    public void setUp(Uri uri) {
        this.uri = uri;
        // A new video always starts idle, so startPlay must follow; listeners hear idle even if
        // the state was already idle.
        changeState(STATE_IDLE);
    }

    @Override
    public void startPlay() {
        // With no uri set, nothing changes and nobody is told.
        if (uri != null) changeState(STATE_PLAYING);
    }

    @Override
    public void pause() {
        // Only a playing video pauses; e.g. an owner pause while idle or already paused leaves the
        // state alone and tells no one.
        if (state == STATE_PLAYING) changeState(STATE_PAUSED);
    }

    @Override
    public void resume() {
        // Only a paused video resumes; an idle video needs startPlay.
        if (state == STATE_PAUSED) changeState(STATE_PLAYING);
    }

    @Override
    public void stop() {
        // Reports idle from any state, and repeats the notice when the state is already idle.
        changeState(STATE_IDLE);
    }

    @Override
    public boolean isPlaying() {
        return state == STATE_PLAYING;
    }

    @Override
    public boolean isPaused() {
        return state == STATE_PAUSED;
    }

    @Override
    public boolean isNormal() {
        return !fullScreen;
    }

    @Override
    public boolean isFullScreen() {
        return fullScreen;
    }

    @Override
    public void enterFullScreen() {
        // Notifies even when the mode does not change.
        changeMode(true);
    }

    @Override
    public void exitFullScreen() {
        changeMode(false);
    }

    @Override
    public void setVolume(float volume) {
    }

    @Override
    public long getCurrentPosition() {
        return 0;
    }

    @Override
    public long getDuration() {
        return 0;
    }

    @Override
    public int getBufferPercentage() {
        return 0;
    }

    @Override
    public void addController(IController controller) {
        // The controller joins the notify list, its view goes on top of earlier children, and then
        // it is attached. It is not told the current state, only later changes.
        controllers.add(controller);
        addView(controller.getView());
        controller.attach(this);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onLifecyclePause() {
        pause();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onLifecycleDestroy() {
        stop();
    }

    /** Adds the listener (add true) or removes it (add false). */
    public void addPlayStatusListener(PlayerStatusListener listener, boolean add) {
        // Removing first keeps a listener from being listed twice when it is added again.
        statusListeners.remove(listener);
        if (add) statusListeners.add(listener);
    }

    @Override
    public void setSpeed(float speed) {
        this.speed = speed;
    }

    /** The play speed set last (1 normal). */
    public float getSpeed() {
        return speed;
    }

    /** Sets the video; no decoder here, so the request headers and the cache flag are not used. */
    public void setUp(Uri uri, java.util.Map<String, String> headers, boolean cache) {
        setUp(uri);
    }
}
