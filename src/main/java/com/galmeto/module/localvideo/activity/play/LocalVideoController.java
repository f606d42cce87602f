/*
 * Builds the on-screen controls for local video playback by inflating a layout into this
 * FrameLayout and forwarding button taps to a ControllerInterface. The play button drives the
 * attached IVideoPlayer directly and reports each toggle through CallBack. The player calls
 * attach, detach, reset and onPlayStateChanged, which swap the player, show or hide the cover and
 * refresh progress through a LocalCtrollerProgresser. setControllerInterface and setCallBack
 * should be called before the user can tap, since the listeners use them without null checks, and
 * play taps do nothing until attach supplies a player.
 */
package com.galmeto.module.localvideo.activity.play;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.hapi.player.video.CoverImgView;
import com.hapi.player.video.IVideoPlayer;
import com.hapi.player.video.contronller.IController;
import com.quararen.imageloader.ImageLoadListener;
import com.quararen.imageloader.ImageLoader;
import com.quararen.imageloader.config.DiskCacheStrategy;
import com.galmeto.base.env.ConstantCacha;
import com.galmeto.module.localvideo.R;
import com.galmeto.module.localvideo.Utils;

public class LocalVideoController extends FrameLayout implements IController {


    private TextView tv_video_name;
    private TextView tv_play_time;
    private TextView tv_total_time;


    public ImageView play_icon_arrow_left;
    private ImageView play_icon_playlist_white;
    private ImageView play_icon_more;
    private ImageView play_icon_play;
    private ImageView play_icon_previous;
    private ImageView play_icon_next;
    private ImageView play_icon_full;
    private CoverImgView cover;
    private View flCover;
    private SeekBar sb_progress;
    private IVideoPlayer videoPlayer;

    private ControllerInterface controllerInterface;

    private LocalCtrollerProgresser ctrollerProgresser;
    public LocalVideoController(Context context) {
        this(context,null);
    }

    public LocalVideoController(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public LocalVideoController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // Inflated without a parent, so the root's XML layout params are not applied, then added
        // as this view's only child.
        View root=LayoutInflater.from(getContext()).inflate(R.layout.local_video_controller,null,false);

        tv_video_name=root.findViewById(R.id.tv_video_name);
        tv_play_time=root.findViewById(R.id.tv_play_time);
        tv_total_time=root.findViewById(R.id.tv_total_time);
        play_icon_arrow_left=root.findViewById(R.id.play_icon_arrow_left);
        play_icon_playlist_white=root.findViewById(R.id.play_icon_playlist_white);
        play_icon_more=root.findViewById(R.id.play_icon_more);
        play_icon_play=root.findViewById(R.id.play_icon_play);
        play_icon_previous=root.findViewById(R.id.play_icon_previous);
        play_icon_next=root.findViewById(R.id.play_icon_next);
        play_icon_full=root.findViewById(R.id.play_icon_full);
        flCover=root.findViewById(R.id.flCover);
        cover=root.findViewById(R.id.ivCover);
        sb_progress=root.findViewById(R.id.sb_progress);
        addView(root);


        // The navigation and panel buttons only forward to controllerInterface; all of the
        // behaviour lives in the implementer.
        play_icon_arrow_left.setOnClickListener(v -> {
            controllerInterface.back();
        });

        play_icon_previous.setOnClickListener(v -> {
            controllerInterface.previous();
        });

        play_icon_next.setOnClickListener(v -> {
            controllerInterface.next();
        });

        play_icon_playlist_white.setOnClickListener(v -> {
            controllerInterface.showWaitPlayList();
        });

        play_icon_more.setOnClickListener(v -> {
            controllerInterface.showPlayController();
        });

        // Toggles on the player's own state: paused or completed resumes, and anything else
        // pauses. Each branch also notifies callBack and swaps the button background, so a caller
        // can keep its own state in step.
        play_icon_play.setOnClickListener(v -> {
            if (videoPlayer==null)return;
            if (videoPlayer.isPaused()||videoPlayer.isCompleted()){
                videoPlayer.resume();
                callBack.play();
                play_icon_play.setBackgroundResource(R.drawable.play_icon_play);
            }else {
                videoPlayer.pause();
                callBack.pause();
                play_icon_play.setBackgroundResource(R.drawable.play_icon_pause);
            }
        });

        // Starting display before any player is attached; reset restores the same values.
        tv_play_time.setText("00:00");
        sb_progress.setProgress(0);
    }

    @Override
    public void attach(IVideoPlayer player) {
        videoPlayer=player;
        // A new progresser is made on every attach so it is bound to the current player together
        // with the seek bar and elapsed-time text.
        ctrollerProgresser=new LocalCtrollerProgresser(sb_progress,tv_play_time,player);
    }

    @Override
    public void detach() {
        // Dropping the player makes later play taps no-ops, and the cover is shown again over the
        // video area.
        videoPlayer=null;
        cover.setVisibility(View.VISIBLE);
        flCover.setVisibility(VISIBLE);
    }

    @Override
    public void reset() {
        // Returns the controls to their idle look: cover visible, play background, zero progress
        // and 00:00 elapsed time.
        cover.setVisibility(View.VISIBLE);
        flCover.setVisibility(VISIBLE);
        play_icon_play.setBackgroundResource(R.drawable.play_icon_play);
        sb_progress.setProgress(0);
        tv_play_time.setText("00:00");

    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onPlayStateChanged(int playState) {
        // state 5 hides the cover; state 9 re-applies the cached play mode
        switch (playState) {
            case 5:
                cover.setVisibility(View.GONE);
                flCover.setVisibility(View.GONE);
                break;
            case 9:
                // Reads the play mode from the shared static cache, so a mode picked earlier is
                // pushed back to controllerInterface.
                controllerInterface.setPlayMode(ConstantCacha.Mode);
                break;
        }

        // Progress is rechecked after every state change, but only once attach has created the
        // progresser.
        if (ctrollerProgresser!=null){
            ctrollerProgresser.checkProgress();
        }

    }

    /**
     * Play-mode changes reported by the player are not acted on here.
     */
    @Override
    public void onPlayModeChanged(int playState) {
    }

    public void setVideoName(String name){
        tv_video_name.setText(name);
    }

    public void setTotalTime(Long time){
        // Turning the Long duration into display text is left to Utils.initTime.
        tv_total_time.setText(Utils.INSTANCE.initTime(time));
    }

    /**
     * Loads the file as a bitmap with full disk caching, then sizes the cover view to the bitmap's
     * width and height before showing it; a failed load leaves the current cover untouched.
     */
    public void setFlCover(String path){
        ImageLoader.with(getContext())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .file(path).asBitmap(new ImageLoadListener() {
            @Override
            public void onSuccess(Bitmap bitmap) {

                cover.adaptVideoSize(bitmap.getWidth(), bitmap.getHeight());
                cover.setImageBitmap(bitmap);
            }

            @Override
            public void onFailed(Throwable throwable) {

            }
        });
    }

    /**
     * Public and also settable through setCallBack; the play button reads it with no null check,
     * so it must be set before the first tap.
     */
    public CallBack callBack;

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    public interface CallBack{
        void play();
        void pause();
    }

    public void setControllerInterface(ControllerInterface controllerInterface) {
        this.controllerInterface = controllerInterface;
    }
}
