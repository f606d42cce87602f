/*
 * Shows one scrolling item at a time: mStartAnimation inflates an item layout chosen by the
 * entity's type, fills its text with emoji parsed and, for some types, an avatar and nickname,
 * then slides it left until it is fully past the left edge. When the slide ends, a posted Handler
 * task removes the item. Unless another item has started meanwhile, that task calls
 * danAction.pollDanmu() to ask the owner for the next one. isRunning is true from the start call
 * until the animator ends, which lets the owner tell whether this channel is busy. reset and stop
 * clear the current item, and taps go to the DanmuOnClick passed in with each item.
 */
package com.galmeto.danmaku.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.danmaku.R;
import com.quararen.imageloader.ImageLoader;
import com.quararen.imageloader.config.ShowStrategy;
import com.quararen.json.JsonUtil;
import com.quararen.logger.LogUtil;
import com.quararen.ut.MainThreadHelper;
import com.quararen.ut.ScreenUtil;
import com.quararen.ut.anim.SimpleAnimatorListener;
import com.galmeto.base.bean.LiveModel;
import com.galmeto.danmaku.DanmakuActionInter;
import com.galmeto.danmaku.DanmuOnClick;
import com.galmeto.danmaku.model.AlltransferModel;
import com.galmeto.emoji.EmotionHelper;

public class Danmakuchuansong extends RelativeLayout implements View.OnClickListener {
    /**
     * Queue hook of the owner; pollDanmu() is called after an item leaves or on reset, and only
     * when this is non-null.
     */
    private DanmakuActionInter danAction;

    public DanmakuActionInter getDanAction() {
        return danAction;
    }

    public void setDanAction(DanmakuActionInter danAction) {
        this.danAction = danAction;
    }

    private View view;
    /**
     * Receiver of taps for the current item; it is replaced on every mStartAnimation call.
     */
    DanmuOnClick click;
    /**
     * Start offset of the slide and the unit of distance for its duration, taken from the first
     * value of ScreenUtil.getScreenSize() in init.
     */
    private int leftMargin;
    public AlltransferModel mEntity;
    /**
     * Width of the current item, measured before it is attached; it sets the slide's end offset,
     * its duration and the size reported by onMeasure.
     */
    private int measuredWidth;
    /**
     * Set true when an item starts and false when its animator ends; the posted removal task reads
     * it so it does not poll again once a newer item is already running.
     */
    public boolean isRunning = false;
    ObjectAnimator objectAnimator;


    public Danmakuchuansong(Context context) {
        super(context);
        init(context);
    }

    public Danmakuchuansong(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public Danmakuchuansong(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public Danmakuchuansong(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private int ENTER_THE_ARENA_TIME = 1000;
    private int OUT_THE_ARENA_TIME = 300;
    private int DELAY_ARENA_TIME = 1000 * 5;
    private int REMAIN_ARENA_TIME = DELAY_ARENA_TIME - ENTER_THE_ARENA_TIME;

    private void init(Context context) {
        leftMargin = ScreenUtil.getScreenSize()[0];
        LayoutInflater.from(getContext()).inflate(R.layout.danmaku_channel_layout, null);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setClipToOutline(false);
        }
    }

    private SpannableStringBuilder emojiDecryption(SpannableStringBuilder content) {
        return EmotionHelper.parseEmojiText(getContext(), content);
    }

    public void setDanmakuEntity(AlltransferModel info) {
        mEntity = info;
    }

    public void mStartAnimation(AlltransferModel entity, DanmuOnClick click) {
        isRunning = true;
        setDanmakuEntity(entity);
        this.click = click;
        if (mEntity != null) {

            // Type "1" gets the fans layout, and "0" or "2" get the plain layout with only a click
            // listener; every other type gets the danmu layout. Both non-plain layouts go through
            // initNormalView for avatar, nickname and click.
            if (mEntity.getType().equals("1")) {
                view = inflate(getContext(), R.layout.item_chuansogn_fans, null);
                initNormalView(view);
            } else if (mEntity.getType().equals("0") || mEntity.getType().equals("2")) {
                view = inflate(getContext(), R.layout.item_chuansogn_normal_danmu, null);
                view.setOnClickListener(this);
            } else {
                view = inflate(getContext(), R.layout.item_chuansogn_danmu, null);
                initNormalView(view);
            }

            final TextView contentView = view.findViewById(R.id.content);
            contentView.setText(emojiDecryption(new SpannableStringBuilder(mEntity.getContents().getShow_msg())));
            // Measures the detached item so its width is known before the slide offsets and
            // duration are set.
            view.measure(-1, -1);
            measuredWidth = view.getMeasuredWidth();

            addView(view);
            // Runs from leftMargin to -measuredWidth, so the item starts at the leftMargin offset
            // and ends fully past the left edge.
            objectAnimator = ObjectAnimator.ofFloat(view, "translationX", leftMargin, -measuredWidth);
            // Duration is 6000 ms per leftMargin of travel: with leftMargin 1080 and an item 540
            // wide, the distance is 1620, so 1620 / 1080 * 6000 = 9000 ms. With linear
            // interpolation, every item moves at the same speed whatever its width.
            long time = (long) (Math.abs(measuredWidth + leftMargin) * 1.0f / ScreenUtil.getScreenSize()[0] * 6000f);
            objectAnimator.setDuration(time);
            objectAnimator.setInterpolator(new LinearInterpolator());
            objectAnimator.addListener(new SimpleAnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    // The content view has been laid out by now, so its width can be compared with
                    // the width of the full text.
                    float textLen = contentView.getPaint().measureText(contentView.getText().toString());
                    float viewLen = contentView.getWidth();
                    LogUtil.d("textLen-->" + textLen + " viewLen-->" + viewLen + " measuredWidth-->" + measuredWidth);
                    // start the marquee when the text does not fit its view
                    if (textLen > viewLen) {
                        // Selecting the TextView is what lets a marquee-ellipsized TextView
                        // scroll; the 3.5 s delay leaves the start of the text readable first.
                        MainThreadHelper.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                contentView.setSelected(true);
                            }
                        }, 3500);
                    }
                }


                @Override
                public void onAnimationEnd(Animator animation) {
                    // Expects the context to be an Activity; once it is destroyed, the item is
                    // left in place and no next item is requested.
                    if (!((Activity) getContext()).isDestroyed()) {
                        // Captures the current item so the posted task removes this one even if
                        // view is reassigned by a newer start.
                        final View itemView = view;
                        // Removal runs on a later Handler message, after this callback returns;
                        // isRunning is cleared below before that message runs.
                        new Handler().post(new Runnable() {
                            @Override
                            public void run() {
                                itemView.clearAnimation();
                                removeView(itemView);
                                // isRunning is false here unless mStartAnimation ran again between
                                // the end callback and this task; in that case the owner already
                                // supplied the next item, so no second poll is made.
                                if (danAction != null && !isRunning) {
                                    danAction.pollDanmu();
                                }

                            }
                        });
                    }
                    isRunning = false;
                }

            });
            objectAnimator.start();
        }
    }

    private void initNormalView(View inflate) {
        // A destroyed or finishing Activity stops here, leaving the item without click listener,
        // avatar or nickname.
        if (getContext() instanceof Activity) {
            Activity activity = (Activity) getContext();
            if (activity.isDestroyed() || activity.isFinishing()) {
                return;
            }
        }

        final TextView username = inflate.findViewById(R.id.nickname);
        ImageView avatar = inflate.findViewById(R.id.head);
        inflate.setOnClickListener(this);

        // The avatar loads circle-cropped into the head view, with the default circle drawable on
        // failure.
        ImageLoader.with(this)
                .url(mEntity.getAvatar())
                .error(R.drawable.default_circle_small)
                .setShowStrategy(ShowStrategy.CIRCLE_CROP)
                .into(avatar);
        // The nickname view is checked for null because a layout may not contain it.
        if (username != null) {
            username.setText(mEntity.getNickname());
        }

    }

    private void startTextAnim(TextView textView, float textWidth) {
        Animation translateAnimation = new TranslateAnimation(0, -textWidth, 0, 0);
        translateAnimation.setDuration(6000);
        translateAnimation.setRepeatCount(0);
        translateAnimation.setStartOffset(1000);
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                animation.cancel();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        textView.startAnimation(translateAnimation);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Reports the wider of leftMargin and the current item, so the channel is never narrower
        // than the slide's start offset; e.g. 1080 against an item of 1300 reports 1300.
        if (leftMargin <= measuredWidth) {
            setMeasuredDimension(measuredWidth, getMeasuredHeight());
        } else {
            setMeasuredDimension(leftMargin, getMeasuredHeight());
        }
    }

    public void reset() {
        // Unlike the end-of-slide path, this polls the owner whether or not an item is running.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && !((Activity) getContext()).isDestroyed()) {
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    if (view != null) {
                        view.clearAnimation();
                        removeView(view);
                    }

                    if (danAction != null) {
                        danAction.pollDanmu();
                    }
                }
            });
        }
    }

    public void stop() {
        // Cancelling a started ObjectAnimator also fires onAnimationEnd, so isRunning is cleared
        // and the removal task is still posted. That task finds the view already removed but may
        // still call pollDanmu().
        if (objectAnimator != null) {
            objectAnimator.cancel();
        }

        if (view != null) {
            view.clearAnimation();
        }

        this.removeAllViews();
    }

    @Override
    public void onClick(View v) {
        // The entity's living field is a JSON string, parsed into a LiveModel on each tap and sent
        // to the click receiver together with the item type.
        LiveModel livingBean = JsonUtil.fromJson(mEntity.getContents().getLiving(), LiveModel.class);
        if (click != null) {
            click.onDanmuOnClick(livingBean, mEntity.getType());
        }
    }
}
