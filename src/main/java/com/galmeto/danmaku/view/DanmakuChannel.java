/*
 * One lane of scrolling danmaku. mStartAnimation inflates a row for a DanmakuEntity, either a chat
 * row with avatar, nickname and optional fan skin or a red-packet row. It then slides the row from
 * the right screen edge until it is fully past the left edge. When the slide ends, the row is
 * removed and the DanmakuActionInter is asked to poll the next item. isRunning marks a lane whose
 * row is still moving. reset clears the current row and polls again, while stop cancels the
 * animation and empties the lane.
 */
package com.galmeto.danmaku.view;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.danmaku.R;
import com.quararen.imageloader.ImageLoader;
import com.quararen.imageloader.config.DiskCacheStrategy;
import com.quararen.imageloader.config.ShowStrategy;
import com.quararen.logger.LogUtil;
import com.quararen.ut.MainThreadHelper;
import com.quararen.ut.ScreenUtil;
import com.galmeto.danmaku.AnimationHelper;
import com.galmeto.danmaku.DanmakuActionInter;
import com.galmeto.danmaku.model.DanmakuEntity;
import com.galmeto.emoji.EmotionHelper;

import java.util.ArrayList;
import java.util.List;

public class DanmakuChannel extends RelativeLayout {
    private View view;
    private Animation anim;
    private int leftMargin;
    public DanmakuEntity mEntity;

    /**
     * Background drawables for fan skins 0, 1 and 2, indexed by fansTalkSkin.
     */
    List<Integer> bgList = new ArrayList<>();
    private DanmakuActionInter danAction;
    /**
     * Set when a row starts and cleared when its slide ends; the end task polls only if no new row
     * has started by then.
     */
    public boolean isRunning = false;
    TextView contentView = null;
    public DanmakuChannel(Context context) {
        super(context);
        init(context);
    }

    public DanmakuChannel(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DanmakuChannel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public DanmakuChannel(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    public DanmakuActionInter getDanAction() {
        return danAction;
    }

    public void setDanAction(DanmakuActionInter danAction) {
        this.danAction = danAction;
    }

    private void init(Context context) {
        bgList.clear();
        bgList.add(R.drawable.live_bc_img_blue);
        bgList.add(R.drawable.live_bc_img_purple);
        bgList.add(R.drawable.live_bc_img_red);
        LayoutInflater.from(getContext()).inflate(R.layout.danmaku_channel_layout, null);
        // Start x for every row: the screen width, so rows enter from just beyond the right edge.
        leftMargin = ScreenUtil.getScreenSize()[0];
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            this.setClipToOutline(false);
        }
    }

    private SpannableStringBuilder emojiDecryption(SpannableStringBuilder msg) {
        return EmotionHelper.parseEmojiText(getContext(), msg);
    }

    public void setDanmakuEntity(DanmakuEntity entity) {
        this.mEntity = entity;
    }

    public void mStartAnimation(final DanmakuEntity mDanamuModel) {
        isRunning = true;
        setDanmakuEntity(mDanamuModel);
        if (mEntity != null) {
            // Only redPackType 0 (chat row) and 1 (red-packet row) inflate a new row here.
            if(mEntity.redPackType==0) {
                view = View.inflate(getContext(), R.layout.item_live_danmu, null);
                contentView = view.findViewById(R.id.content);
                TextView nickname = view.findViewById(R.id.nickname);
                ImageView head = view.findViewById(R.id.head);

                ImageLoader.with(this)
                        .url(mEntity.headPic)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .empty(R.drawable.default_circle_small)
                        .error(R.drawable.default_circle_small)
                        .setShowStrategy(ShowStrategy.CIRCLE_CROP)
                        .into(head);
                SpannableStringBuilder msg = new SpannableStringBuilder(mEntity.msg);
                contentView.setText(emojiDecryption(msg));
                nickname.setText(mEntity.nickName);

                LinearLayout llbg = view.findViewById(R.id.llbg);
                if(mDanamuModel.fansTalk){
                    // Only skins 0 to 2 map into bgList; other values keep the layout's own
                    // background.
                    if(mDanamuModel.fansTalkSkin>=0 && mDanamuModel.fansTalkSkin<=2){
                        llbg.setBackgroundResource(bgList.get(mDanamuModel.fansTalkSkin));
                    }
                }
            }else if(mEntity.redPackType==1){
                view = View.inflate(getContext(), R.layout.item_live_red_danmu, null);
                contentView = view.findViewById(R.id.content);
                SpannableStringBuilder msg = new SpannableStringBuilder(mEntity.msg);
                contentView.setText(emojiDecryption(msg));
            }

            // Measured before it is attached so its width is known up front. The slide ends at
            // -width, with the row fully off the left edge. Example: a 300-px row on a 1080-px
            // screen travels 1380 px and takes 7666 ms.
            view.measure(-1, -1);
            int width = view.getMeasuredWidth();
            anim = AnimationHelper.createTranslateAnim(getContext(), leftMargin, -width);
            anim.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation arg0) {
                    // contentView is a field shared across rows, so this reads the text view of
                    // the latest row started.
                    if (contentView == null) {
                        return;
                    }
                    // Compares the drawn text width with the view's width to decide whether the
                    // text overflows.
                    float textLen = contentView.getPaint().measureText(contentView.getText().toString());
                    float viewLen = contentView.getWidth();
                    LogUtil.d("textLen-->" + textLen + " viewLen-->" + viewLen);
                    // text longer than its view: select it later so it can marquee
                    if (textLen > viewLen) {
                        MainThreadHelper.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                contentView.setSelected(true);
                            }
                        }, 3500);
                    }
                }

                @Override
                public void onAnimationEnd(Animation arg0) {
                    // The channel's context must be an Activity, or this cast fails; once the
                    // activity is destroyed, no cleanup is posted.
                    if (!((Activity) getContext()).isDestroyed()) {
                        // Captures the current row, because view may be replaced by a newer row
                        // before the posted task runs.
                        final View itemView = view;
                        // Removal is posted rather than done inside the animation callback, so the
                        // view tree is not changed while the callback is running.
                        new Handler().post(new Runnable() {
                            @Override
                            public void run() {
                                itemView.clearAnimation();
                                DanmakuChannel.this.removeView(itemView);
                                if (danAction != null && !isRunning) {
                                    danAction.pollDanmu();
                                }
                            }
                        });
                    }
                    // Cleared at once, before the posted task runs, so that task polls unless
                    // another row has started in between.
                    isRunning = false;
                }

                @Override
                public void onAnimationRepeat(Animation arg0) {

                }
            });
            view.startAnimation(anim);
            addView(view);
        }
    }

    public void reset() {
        // isDestroyed needs API 17, so on older systems reset does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (!((Activity) getContext()).isDestroyed()) {
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        // Removes whichever row is current when the task runs, then polls for the
                        // next item if an action is set.
                        if (view != null) {
                            view.clearAnimation();
                            DanmakuChannel.this.removeView(view);
                        }
                        if (danAction != null) {
                            danAction.pollDanmu();
                        }
                    }
                });
            }

        }
    }

    public void stop() {
        if (anim != null) {
            // stop calls no pollDanmu itself and leaves isRunning as it was.
            anim.cancel();
            anim = null;
        }
        if (view != null) {
            view.clearAnimation();
        }
        this.removeAllViews();
    }

}
