/*
 * Keeps all playback in static fields shared by every caller: one MediaPlayer, its path and its
 * animation callback. play always calls destoryMedia first, which stops the old animation and
 * releases the old player. When a clip finishes, its completion listener clears the state in the
 * same way.
 */
package com.galmeto.chatinput.voice;

import android.media.MediaPlayer;

/**
 * Plays one voice clip at a time; starting another clip, or the same one again, stops the current
 * one.
 */
public class PlayEngine {

    public interface AnimInterface {
        void startAnim();

        void stopAnim();
    }

    private static MediaPlayer player;
    private static String playingPath;
    private static AnimInterface playingAnim;

    public static void play(String path, AnimInterface anim) {
        // This is computed before destoryMedia clears playingPath, so playing the current path
        // again just stops it.
        boolean same = path != null && path.equals(playingPath);
        destoryMedia();
        if (same || path == null) {
            return;
        }
        MediaPlayer mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(path);
            mediaPlayer.setOnCompletionListener(mp -> destoryMedia());
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (Exception e) {
            mediaPlayer.release();
            return;
        }
        player = mediaPlayer;
        playingPath = path;
        playingAnim = anim;
        if (anim != null) {
            anim.startAnim();
        }
    }

    /**
     * The player and path are kept. A later play of the same path still counts as the same clip,
     * so it stops the clip instead of resuming it.
     */
    public static void pausePlay() {
        if (player != null && player.isPlaying()) {
            player.pause();
        }
        if (playingAnim != null) {
            playingAnim.stopAnim();
        }
    }

    public static void destoryMedia() {
        if (playingAnim != null) {
            playingAnim.stopAnim();
        }
        if (player != null) {
            player.release();
        }
        player = null;
        playingPath = null;
        playingAnim = null;
    }
}
