/*
 * Shows one notice at a time. mStartAnimation inflates the notice layout, sets its message and
 * picks a background by notice type. It then starts an animator set, built in initAni, that slides
 * the notice in, holds it for a time derived from the text, then slides and fades it out. When the
 * set ends, a posted Handler task removes the notice and, if no newer notice has started, calls
 * danAction.pollDanmu() for the next one. Types 14 to 17 make the notice tappable and report the
 * type through OnCLickTypeCall; isRunning marks the busy period, and reset and stop clear the
 * current notice.
 */
package com.galmeto.danmaku.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.danmaku.R;
import com.quararen.logger.LogUtil;
import com.quararen.ut.MainThreadHelper;
import com.quararen.ut.ViewUtil;
import com.galmeto.base.utils.ScreenUtils;
import com.galmeto.danmaku.DanmakuActionInter;
import com.galmeto.danmaku.model.TopNotifyBean;

public class TopNotifyAnimDanmu<T> extends RelativeLayout implements View.OnClickListener {
    /**
     * Queue hook of the owner; asked for the next notice after one leaves, or on reset.
     */
    private DanmakuActionInter danAction;

    Context context;

    public void setOnCLickTypeCall(OnCLickTypeCall onCLickTypeCall) {
        mOnCLickTypeCall = onCLickTypeCall;
    }

    /**
     * Receives msgType on a tap; only types 14 to 17 register the tap listener.
     */
    private OnCLickTypeCall mOnCLickTypeCall;

    public void setDanAction(DanmakuActionInter danAction) {
        this.danAction = danAction;
    }

    private View view;
    TopNotifyBean topNotifyBean;
    /**
     * True from mStartAnimation until the animator set ends; the posted removal task reads it so
     * it polls only when no newer notice has started.
     */
    public boolean isRunning = false;

    public TopNotifyAnimDanmu(Context context) {
        super(context);
        init(context);
    }

    public TopNotifyAnimDanmu(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TopNotifyAnimDanmu(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }


    private int ENTER_THE_ARENA_TIME = 1 * 1000;
    private int OUT_THE_ARENA_TIME = 200;
    /**
     * Hold time before the exit animations start; initAni recomputes it for each notice.
     */
    private int DELAY_ARENA_TIME = 3 * 1000 + 700;
    private ObjectAnimator translateInAnimation;
    private ObjectAnimator translateOutAnimation;
    private ObjectAnimator alphaAnimator;
    private AnimatorSet scaleAnimatorSet;
    /**
     * Copy of scaleAnimatorSet bound to the current notice view; stop cancels it and sets it to
     * null.
     */
    private AnimatorSet cloneAnimatorSet;
    TextView tvMsg;
    LinearLayout mLlDanmuText;
    /**
     * Type of the current notice, kept for onClick.
     */
    private int msgType;

    private void init(Context context) {
        this.context = context;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setClipToOutline(false);
        }
    }


    /**
     * Builds the set fresh for each notice. The properties are named with no target; the target is
     * attached to a clone in mStartAnimation. textLen is a count of characters, while textWidth
     * and viewLen are pixels.
     */
    private void initAni(final int textLen, final float textWidth, float viewLen) {
        // slide in from the right
        translateInAnimation = new ObjectAnimator();
        translateInAnimation.setDuration(ENTER_THE_ARENA_TIME);
        translateInAnimation.setPropertyName("translationX");
        // Starts 1300 px to the right of the laid-out position.
        translateInAnimation.setFloatValues(1300f, 0f);
        // slide out to the left
        translateOutAnimation = new ObjectAnimator();
        translateOutAnimation.setPropertyName("translationX");
        // Moving -3000 px within 200 ms carries the notice well past the left side while it fades.
        translateOutAnimation.setFloatValues(0f, -3000f);
        translateOutAnimation.setDuration(OUT_THE_ARENA_TIME);
        // fade out while sliding out
        alphaAnimator = new ObjectAnimator();
        alphaAnimator.setPropertyName("alpha");
        alphaAnimator.setFloatValues(1f, 0f);
        alphaAnimator.setDuration(OUT_THE_ARENA_TIME);
        scaleAnimatorSet = new AnimatorSet();
        // after() makes the exit pair wait for the slide-in to finish, and their start delay then
        // adds the hold time, so a notice lasts 1000 + DELAY_ARENA_TIME + 200 ms in all.
        scaleAnimatorSet.play(translateOutAnimation).with(alphaAnimator).after(translateInAnimation);

        // how long the notice stays, depending on how much text overflows
        DELAY_ARENA_TIME = 3700;
        // Text that overflows the 250 dp estimate by under 150 px gets a flat 2500 ms. Wider text
        // gets 150 ms per character below 50 characters and 168 ms from 50 up; e.g. 40 characters
        // overflowing by 300 px hold for 40 * 150 = 6000 ms.
        if (textWidth - viewLen < 150) {
            DELAY_ARENA_TIME = 2500;
        } else {
            if (textLen < 50) {
                DELAY_ARENA_TIME = 150 * textLen;
            } else {
                DELAY_ARENA_TIME = 168 * textLen;
            }
        }
        // A hold above 10 s or not positive falls back to 3700 ms. For example, 70 characters give
        // 70 * 168 = 11760 ms, which becomes 3700; from 60 characters up, an overflowing notice
        // always holds 3700 ms.
        if (DELAY_ARENA_TIME > 10000 || DELAY_ARENA_TIME <= 0) {
            DELAY_ARENA_TIME = 3700;
        }
        LogUtil.d("initAni " + textLen + "  " + textWidth + " " + viewLen + "  " + DELAY_ARENA_TIME);
        // Both exit animators share the delay, so the slide and the fade begin together.
        translateOutAnimation.setStartDelay(DELAY_ARENA_TIME);
        alphaAnimator.setStartDelay(DELAY_ARENA_TIME);
    }


    public void mStartAnimation(TopNotifyBean entity) {
        isRunning = true;
        topNotifyBean = entity;
        // A new item view is inflated and added for every notice; earlier ones are removed only by
        // the end task, reset or stop.
        view = inflate(getContext(), R.layout.item_translate_danmu, null);
        addView(view);
        tvMsg = view.findViewById(R.id.tv_content);
        mLlDanmuText = view.findViewById(R.id.ll_danmu_text);
        LinearLayout notifyRoot = view.findViewById(R.id.ll_notify_root);
        tvMsg.setText(entity.getMsg());
        // Selected so the TextView can scroll once its ellipsize is switched to MARQUEE further
        // down.
        tvMsg.setSelected(true);
        final String textContent = tvMsg.getText().toString();
        int textLen = textContent.length();
        // Pixel width of the whole message at the paint's current size. It is compared with a
        // fixed 250 dp estimate because the row is not laid out yet.
        final float textWidth = tvMsg.getPaint().measureText(textContent);
        float viewLen = ScreenUtils.dip2px(context, 250);
        initAni(textLen, textWidth, viewLen);
        msgType = entity.getType();
        // Resets the text row to the narrow right margin; the tappable types widen it again in the
        // switch.
        changeTextMargin(false);
        notifyRoot.setOnClickListener(null);
        tvMsg.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        tvMsg.setTextColor(context.getResources().getColor(R.color.white));
        // Types absent from the switch, such as 4, keep the layout's own background.
        switch (entity.getType()) {
            case 1:
                notifyRoot.setBackgroundResource(R.drawable.live_notice_luxurious);
                break;
            case 2:
                notifyRoot.setBackgroundResource(R.drawable.live_notice_ordinary);
                break;
            case 3:
                notifyRoot.setBackgroundResource(R.drawable.live_notice_ordinary);
                break;
            case 5:
                notifyRoot.setBackgroundResource(R.drawable.live_notice_ordinary);
                break;
            case 6:
                notifyRoot.setBackgroundResource(R.drawable.live_notice_money);
                break;
            case 7:
                notifyRoot.setBackgroundResource(R.drawable.live_notice_turntable);
                break;
            case 8:
                notifyRoot.setBackgroundResource(R.drawable.live_notice_hammer);
                break;
            case 9:
                notifyRoot.setBackgroundResource(R.drawable.live_notice_prize);
                break;
            case 10:
                notifyRoot.setBackgroundResource(R.drawable.live_notice_field);
                break;
            case 11:
                notifyRoot.setBackgroundResource(R.drawable.live_notice_gift);
                break;
            case 12:
                notifyRoot.setBackgroundResource(R.drawable.live_notice_safety);
                break;
            case 13:
                notifyRoot.setBackgroundResource(R.drawable.live_notice_show);
                break;
            case 14:
                notifyRoot.setBackgroundResource(R.drawable.live_notice_moutai);
                // Only types 14 to 17 attach the tap listener and use the wider 70 dp right
                // margin.
                notifyRoot.setOnClickListener(this);
                changeTextMargin(true);
                break;
            case 15:
                notifyRoot.setBackgroundResource(R.drawable.live_notice_get_magicbox);
                notifyRoot.setOnClickListener(this);
                changeTextMargin(true);
                break;
            case 16:
                notifyRoot.setBackgroundResource(R.drawable.live_notice_send_magicgift);
                notifyRoot.setOnClickListener(this);
                changeTextMargin(true);
                break;
            case 17:
                notifyRoot.setBackgroundResource(R.drawable.live_notice_open_magicbox);
                notifyRoot.setOnClickListener(this);
                changeTextMargin(true);
                break;
            case 18:
                notifyRoot.setBackgroundResource(R.drawable.live_notice_cheers_award);
                break;
        }
        // once laid out, switch to a marquee if the text is wider than its container
        mLlDanmuText.post(new Runnable() {
            @Override
            public void run() {
                int viewLen = mLlDanmuText.getMeasuredWidth();
                view.setAlpha(1.0f);
                view.setTranslationX(0f);
                LogUtil.d("onAnimationStart textLen-->" + textWidth + " viewLen-->" + viewLen);
                tvMsg.setEllipsize(TextUtils.TruncateAt.END);
                // Text wider than the row by more than 50 px switches to a single-pass marquee one
                // second after layout; shorter text stays ellipsized at the end.
                if (textWidth > viewLen + 50) {
                    MainThreadHelper.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            tvMsg.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                            tvMsg.setMarqueeRepeatLimit(1);
                        }
                    }, 1000);
                }
            }
        });
        // Captured so the end task acts on this notice even after view points at a newer one.
        final View noticeView = this.view;
        // Cloning gives this notice its own animator set bound to its view, leaving
        // scaleAnimatorSet unchanged.
        cloneAnimatorSet = scaleAnimatorSet.clone();
        cloneAnimatorSet.setTarget(this.view);
        cloneAnimatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                LogUtil.d("onAnimationEnd textLen ");
                // Expects the context to be an Activity; when it is destroyed, nothing is removed
                // or polled, but isRunning is still cleared.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && !((Activity) getContext()).isDestroyed()) {
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            // The parent check skips a notice that reset or stop has already taken
                            // off, so no second removal or poll happens here.
                            if (noticeView.getParent() == TopNotifyAnimDanmu.this) {
                                noticeView.clearAnimation();
                                removeView(noticeView);

                                // isRunning is cleared below before this task runs. It is true
                                // here only if a newer notice started in between, and then no
                                // extra poll is made.
                                if (danAction != null && !isRunning) {
                                    danAction.pollDanmu();
                                }
                            }

                        }
                    });
                }
                isRunning = false;
            }
        });
        cloneAnimatorSet.start();

    }

    private void changeTextMargin(boolean isWideIcon) {
        // The cast requires the text row to sit in a LinearLayout. The left margin is 48 dp in
        // both cases, and the right margin is 70 dp for the tappable types and 30 dp otherwise.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mLlDanmuText.getLayoutParams();
        if (isWideIcon) {
            layoutParams.setMargins(ViewUtil.dip2px(48), 0, ViewUtil.dip2px(70), 0);
        } else {
            layoutParams.setMargins(ViewUtil.dip2px(48), 0, ViewUtil.dip2px(30), 0);
        }
        mLlDanmuText.setLayoutParams(layoutParams);
    }

    @Override
    public void onClick(View view) {
        // Only the notice root registers this listener, and only for types 14 to 17.
        if (view.getId() == R.id.ll_notify_root) {
            if (null != mOnCLickTypeCall) {
                mOnCLickTypeCall.clickType(msgType);
            }
        }
    }

    public void reset() {
        // Posts the removal of the current view and polls the owner whether or not a notice is
        // running. Nothing happens below API 17 or when the Activity is destroyed.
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


    /**
     * Receives the notice type when a tappable notice is tapped.
     */
    public interface OnCLickTypeCall {

        void clickType(int type);
    }

    /**
     * Cancelling a started AnimatorSet still fires onAnimationEnd, so isRunning is cleared. Its
     * view is already removed here, so no next notice is polled. Nulling the set makes a second
     * stop skip the cancel.
     */
    public void stop() {
        if (null != cloneAnimatorSet) {
            cloneAnimatorSet.cancel();
            cloneAnimatorSet = null;
        }
        if (view != null) {
            view.clearAnimation();
        }
        clearAnimation();
        this.removeAllViews();
    }
}
