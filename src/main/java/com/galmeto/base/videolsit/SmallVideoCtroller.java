/*
 * Overlays a small video player with a cover image, a loading progress bar and a centered start
 * button, switching their visibility as the player reports state changes. The player arrives
 * through attach, which also builds a CtrollerProgresser around the progress bar, while detach
 * drops the player and restores the cover. convet loads the cover bitmap asynchronously and sizes
 * the cover view to it, and click toggles pause and resume for taps the host forwards. Each state
 * change also asks the progresser to recheck progress once attach has created it.
 */
package com.galmeto.base.videolsit;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.hapi.player.video.CoverImgView;
import com.hapi.player.video.IVideoPlayer;
import com.hapi.player.video.contronller.IController;
import com.quararen.imageloader.ImageLoadListener;
import com.quararen.imageloader.ImageLoader;
import com.quararen.imageloader.config.DiskCacheStrategy;
import com.galmeto.base.R;
import com.galmeto.base.bean.PlayAble;

public class SmallVideoCtroller extends FrameLayout implements IController {

    private View flCover;
    private CoverImgView cover;
    private View center_start;
    private ProgressBar loading;
    private CtrollerProgresser ctrollerProgresser;
    private IVideoPlayer videoPlayer;

    public SmallVideoCtroller(Context context) {
        super(context);
        init();
    }

    public SmallVideoCtroller(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SmallVideoCtroller(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // The layout is inflated without attaching so the returned root can be searched with
        // findViewById and then added explicitly with addView.
        View root = LayoutInflater.from(getContext()).inflate(R.layout.layout_small_video_croller, this, false);
        flCover = root.findViewById(R.id.flCover);
        center_start = root.findViewById(R.id.center_start);
        addView(root);
        loading = root.findViewById(R.id.loading);
        cover = root.findViewById(R.id.ivCover);
        center_start.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The start button only resumes a paused player; with no player attached or in any
                // other state the tap does nothing.
                if (null != videoPlayer && videoPlayer.isPaused()) {
                    videoPlayer.resume();
                }
            }
        });
        loading.setProgress(0);
        cover.setCenterCropError(0.15f);
    }

    /**
     * The cover URL comes from toString on the video cover. On success the cover view is first
     * sized to the bitmap's width and height and only then given the image, so a 720 by 1280
     * bitmap sets the proportions before it is drawn. A failed load leaves the current cover
     * unchanged.
     */
    public void convet(PlayAble playAble) {
        ImageLoader.with(getContext()).diskCacheStrategy(DiskCacheStrategy.ALL)
                .url(playAble.getVideoCover().toString())
                .asBitmap(new ImageLoadListener() {
                    @Override
                    public void onSuccess(Bitmap bitmap) {
                        cover.adaptVideoSize(bitmap.getWidth(), bitmap.getHeight());
                        cover.setImageBitmap(bitmap);
                        Log.d("SmallVideoCtroller", "bitmap.getWidth()" + bitmap.getWidth() + "  " +
                                "" + bitmap.getHeight());
                    }

                    @Override
                    public void onFailed(Throwable e) {

                    }
                });
    }

    /**
     * Returns true when the tap changed the player: a playing player is paused and the start
     * button appears, and a paused one is resumed. It returns false with no player or in any other
     * state, so the caller can handle the tap itself.
     */
    public boolean click() {
        if (null != videoPlayer && videoPlayer.isPlaying()) {
            videoPlayer.pause();
            center_start.setVisibility(VISIBLE);
            return true;
        } else if (null != videoPlayer && videoPlayer.isPaused()) {
            videoPlayer.resume();
            return true;
        }
        return false;
    }

    @Override
    public void detach() {
        // Puts the view back to its look before playback: cover and its container shown, start
        // button and loading bar hidden.
        videoPlayer = null;
        cover.setVisibility(View.VISIBLE);
        center_start.setVisibility(View.GONE);
        flCover.setVisibility(View.VISIBLE);
        loading.setVisibility(View.GONE);
    }

    @Override
    public void reset() {
        center_start.setVisibility(View.GONE);
    }

    @Override
    public void onPlayStateChanged(int playerState) {
        // The start button is visible only while the state equals 6; every other state hides it.
        switch (playerState) {
            case 6:
                center_start.setVisibility(View.VISIBLE);
                break;
            default:
                center_start.setVisibility(View.GONE);
                break;
        }
        // State 5 swaps the cover and its container out for the loading bar; none of the state
        // branches bring the cover back, only detach does.
        switch (playerState) {
            case 5:
                loading.setVisibility(View.VISIBLE);
                cover.setVisibility(View.GONE);
                flCover.setVisibility(View.GONE);
                break;
        }

        // The progresser is null until attach runs, so state changes before that skip the progress
        // check.
        if (ctrollerProgresser != null) {
            ctrollerProgresser.checkProgress();
        }

    }

    @Override
    public void onPlayModeChanged(int playMode) {

    }

    @Override
    public void attach(IVideoPlayer mediaPlayer) {
        videoPlayer = mediaPlayer;
        // A fresh progresser is built on each attach, binding the loading bar to the newly
        // attached player.
        ctrollerProgresser = new CtrollerProgresser(loading, mediaPlayer);
    }

    @Override
    public View getView() {
        return this;
    }
}
