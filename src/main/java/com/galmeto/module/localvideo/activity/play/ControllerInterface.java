/*
 * Declares the callbacks a playback screen implements for navigation, playlist and controller
 * panels, speed, play mode and item selection, plus three play-mode codes.
 */
package com.galmeto.module.localvideo.activity.play;

public interface ControllerInterface {

    public int ORDER = 1;//顺序播放
    public int RANDOM = 2;//随机播放
    public int CYCLE = 3;//循环播放

    public void next();
    public void previous();
    public void back();
    public void showWaitPlayList();
    public void showPlayController();
    public void setSpeed(float speed);
    public void setPlayMode(int mode);
    public void select(int item);
}
