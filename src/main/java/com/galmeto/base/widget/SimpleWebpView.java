package com.galmeto.base.widget;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.util.AttributeSet;

import com.facebook.common.util.UriUtil;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.fresco.animation.drawable.AnimatedDrawable2;
import com.facebook.fresco.animation.drawable.AnimationListener;
import com.facebook.imagepipeline.image.ImageInfo;

/** A Fresco view for (animated) webp images from the app's resources or the network; autoPlay runs the animation. */
public class SimpleWebpView extends SimpleDraweeView {
    private boolean autoPlay;
    private AnimationListener animationListener;

    public SimpleWebpView(Context context) {
        super(context);
    }

    public SimpleWebpView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadRes(int resId) {
        load(UriUtil.getUriForResourceId(resId));
    }

    public void loadNet(String url) {
        load(url == null ? null : Uri.parse(url));
    }

    private void load(Uri uri) {
        setController(Fresco.newDraweeControllerBuilder()
                .setUri(uri)
                .setAutoPlayAnimations(autoPlay)
                .setControllerListener(new BaseControllerListener<ImageInfo>() {
                    @Override
                    public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
                        if (animationListener != null && animatable instanceof AnimatedDrawable2) {
                            ((AnimatedDrawable2) animatable).setAnimationListener(animationListener);
                        }
                    }
                })
                .setOldController(getController())
                .build());
    }

    public boolean getAutoPlay() {
        return autoPlay;
    }

    /** Starts or stops the animation of the image shown, and of the ones loaded later. */
    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
        Animatable animatable = getController() == null ? null : getController().getAnimatable();
        if (animatable != null) {
            if (autoPlay) animatable.start();
            else animatable.stop();
        }
    }
    /** Starts the animation of the image shown. */
    public void start() {
        Animatable animatable = getController() == null ? null : getController().getAnimatable();
        if (animatable != null) animatable.start();
    }


    /** As setAutoPlay(autoPlay), telling listener when the animation starts, repeats and stops. */
    public void setAutoPlay(boolean autoPlay, AnimationListener listener) {
        animationListener = listener;
        Animatable animatable = getController() == null ? null : getController().getAnimatable();
        if (animatable instanceof AnimatedDrawable2) {
            ((AnimatedDrawable2) animatable).setAnimationListener(listener);
        }
        setAutoPlay(autoPlay);
    }

    /** Stops the animation of the image shown. */
    public void stop() {
        Animatable animatable = getController() == null ? null : getController().getAnimatable();
        if (animatable != null) animatable.stop();
    }

    public boolean isRuning() {
        Animatable animatable = getController() == null ? null : getController().getAnimatable();
        return animatable != null && animatable.isRunning();
    }

    /** Plays the image shown (play true) or stops it, telling listener when its animation starts, repeats and stops. */
    public void setPlayControRepeat(boolean play, AnimationListener listener) {
        setAutoPlay(play, listener);
    }
}
