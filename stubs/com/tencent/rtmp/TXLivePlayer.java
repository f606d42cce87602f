/** Stand-in for the LiteAV player SDK (vendor only, native): plays nothing and reports no events. */
package com.tencent.rtmp;

import android.content.Context;

import com.tencent.rtmp.ui.TXCloudVideoView;

public class TXLivePlayer {
    public static final int PLAY_TYPE_LIVE_FLV = 1;

    public TXLivePlayer(Context context) {
    }

    public void setRenderMode(int mode) {
    }

    public void setPlayerView(TXCloudVideoView view) {
    }

    public void setMute(boolean mute) {
    }

    public void setPlayListener(ITXLivePlayListener listener) {
    }

    /** Nothing is played: answers -1, as the SDK does when it cannot start. */
    public int startPlay(String playUrl, int playType) {
        return -1;
    }

    public void pause() {
    }

    public void resume() {
    }

    public int stopPlay(boolean isNeedClearLastImg) {
        return 0;
    }
}
