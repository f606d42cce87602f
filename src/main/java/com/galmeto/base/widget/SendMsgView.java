/*
 * Shows a row of quick-message chips fetched from the room repository and sends a tapped one as a
 * public chat message to the peer given through setPeerId and setPeerNickName. Display is gated by
 * a level rule and a stored isShow flag under sendMsgFloat, which a chip tap sets to false. With
 * the isShowClose attribute the view adds a close button, slides up and fades in after a 2 s
 * delay, and slides back out after 8 s through endAnimset, whose end listener hides it; without it
 * the view simply appears. Exposure and tap statistics are reported to the user repository, and
 * clearAnim cancels running animations and pending delayed runnables.
 */
package com.galmeto.base.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quararen.frame.mvvm.architecture.ReposityManager;
import com.quararen.logger.LogUtil;
import com.quararen.toast.ToastUtil;
import com.quararen.ut.AppCache;
import com.quararen.ut.SpUtil;
import com.quararen.ut.ViewUtil;
import com.galmeto.base.R;
import com.galmeto.base.helper.UserInfoManager;
import com.galmeto.base.msg.MessageSender;
import com.galmeto.base.service.room.RoomReposity;
import com.galmeto.base.service.user.UserReposity;
import com.galmeto.im.TCChatRoomMgr;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMValueCallBack;

public class SendMsgView extends RelativeLayout implements View.OnClickListener {


    Context mContext;
    LinearLayout llRoot;
    /**
     * The start set moves the view up by transDistance while fading in, and the end set reverses
     * both; each runs for 800 ms.
     */
    private AnimatorSet startAnimset = new AnimatorSet();
    private AnimatorSet endAnimset = new AnimatorSet();
    /**
     * True from the start animation until a hide; hideSendMsgView plays the end animation only
     * while this is set and otherwise just sets GONE.
     */
    private boolean isShowStartAnim = false;
    public OnClickCallBack clickCallBack;
    //是否是第一次启动,
    private boolean isFirstOpen = true;
    //是否是最后一个显示的动画无论是开始动画还是结束动画
    private boolean isLastAnim = false;
    /**
     * 55 dp converted to pixels once at construction; both animator sets use it as the vertical
     * travel.
     */
    private float transDistance = ViewUtil.dip2px(55);
    /**
     * Posted 8 s after the start animation and hides only if the view is still in the shown state,
     * so an earlier hide does not replay the end animation.
     */
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            if (isShowStartAnim) {
                hideSendMsgView();
            }
        }
    };
    /**
     * Posted with a 2 s delay by delayStartAnim when the close button is enabled.
     */
    private Runnable mStartAnimRunnable = () -> showSendMsgView();
    //是否在十级以下拉移显示
    boolean isInSendMsg = false;
    //是否为关闭按钮应用在在播放器
    boolean isShowClose = false;
    //发送公聊信息的类
    MessageSender messageSender = new MessageSender();
    /**
     * Both peer fields must be non-empty before sendPublicMsg sends anything.
     */
    String peerId;
    String peerNickName;

    public SendMsgView(Context context) {
        super(context);
        init(context);
    }

    public SendMsgView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The attributes are read before init because init builds the close button and picks the
        // animation path from isShowClose.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.SendMsgView);
        isInSendMsg = ta.getBoolean(R.styleable.SendMsgView_isInSendMsg, false);
        isShowClose = ta.getBoolean(R.styleable.SendMsgView_isShowClose, false);
        ta.recycle();
        init(context);
    }

    public SendMsgView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.SendMsgView);
        isInSendMsg = ta.getBoolean(R.styleable.SendMsgView_isInSendMsg, false);
        isShowClose = ta.getBoolean(R.styleable.SendMsgView_isShowClose, false);
        ta.recycle();
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.send_msg_view, this);
        llRoot = findViewById(R.id.llRoot);
        refreshData();
        //开始动画
        ObjectAnimator startTranslationAnim = ObjectAnimator.
                ofFloat(this, "translationY", 0f, -transDistance);
        ObjectAnimator startAlphaAnim = ObjectAnimator.ofFloat(this, "alpha", 0, 1f);
        startAnimset.setDuration(800);
        startAnimset.playTogether(startTranslationAnim, startAlphaAnim);
        //结束动画
        ObjectAnimator endTranslationAnim = ObjectAnimator.
                ofFloat(this, "translationY", -transDistance, 0f);
        ObjectAnimator endAlphaAnim = ObjectAnimator.ofFloat(this, "alpha", 1f, 0);
        endAnimset.setDuration(800);
        endAnimset.playTogether(endTranslationAnim, endAlphaAnim);
        // Only the end animation sets GONE when it finishes; at alpha 0 alone the view would still
        // take layout space and receive touches.
        endAnimset.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                //最后将整个View隐藏
                SendMsgView.this.setVisibility(GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }


    /**
     * 刷新是否需要显示发生信息
     */
    public void refreshShow() {
        //不在发言界面时只对十级及以下用户显示
        if (isHiddenByRule()) {
            // isHiddenByRule returns false when no user info is loaded, so in that case the level
            // rule does not hide the view.
            hideSendMsgView();
            return;
        }
        // The flag defaults to false, so the view stays hidden until the key holds true; setGone
        // writes false here after a chip tap, keeping it hidden on later refreshes.
        if (!SpUtil.get("sendMsgFloat").readBoolean("isShow", false)) {
            hideSendMsgView();
            return;
        }
        // Reports an exposure with type "1", passing "jp" inside the send screen and "lv"
        // otherwise; both result and error are ignored.
        ReposityManager.get().getRepo(UserReposity.class).
                speechStatistics("" + UserInfoManager.INSTANCE.getUserId(), isInSendMsg ? "jp" : "lv", "1")
                .subscribe(r -> { }, e -> { });
        // Before the first chip load, or without the close button, the view is just made visible;
        // otherwise the delayed slide-in is queued unless a show has already happened since the
        // last clearAnim.
        if (isFirstOpen || !isShowClose) {
            setVisibility(View.VISIBLE);
        } else {
            if (!isLastAnim) {
                delayStartAnim();
            }
        }

    }

    /**
     * 刷新数据
     */
    private void refreshData() {
        refreshShow();
        // The row is cleared first so this call does not duplicate the close button or chips
        // already present.
        llRoot.removeAllViews();
        if (isShowClose) {
            ImageView ivClose = new ImageView(mContext);
            ivClose.setBackgroundResource(R.drawable.live_speak_btn_fast_close);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // 5 dp on each side separates the close icon from the chips.
            params.setMargins(ViewUtil.dip2px(5), 0, ViewUtil.dip2px(5), 0);
            ivClose.setLayoutParams(params);
            llRoot.addView(ivClose);
            ivClose.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideSendMsgView();
                }
            });
        }
        // Each returned string becomes one chip. For an empty list nothing is added, the view
        // stays GONE from the line below and isFirstOpen remains true.
        ReposityManager.get().getRepo(RoomReposity.class).getKeySpeech()
                .subscribe(dataStr -> {
                    //控制在拉取数据时候不显示View如果不控制可能在过程中显示
                    setVisibility(GONE);
                    for (String s : dataStr) {
                        View msgView = LayoutInflater.from(mContext).inflate(R.layout.item_msg, null);
                        TextView tvMsg = msgView.findViewById(R.id.tvMsg);
                        tvMsg.setText(s);
                        tvMsg.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // A tap sends the text, persists the hidden flag and hides the
                                // view, then notifies the callback and reports type "2" statistics
                                // with the current user's uid.
                                sendPublicMsg(s);
                                setGone();
                                if (clickCallBack != null) {
                                    clickCallBack.onClickMsg(s);
                                }
                                ReposityManager.get().getRepo(UserReposity.class)
                                        .speechStatistics(UserInfoManager.INSTANCE.getUserInfo().getUid(),
                                                isInSendMsg ? "jp" : "lv", "2").subscribe(r -> { }, e -> { });
                            }
                        });
                        llRoot.addView(msgView);
                        // Once a chip exists, later refreshShow calls take the animated path when
                        // the close button is enabled.
                        isFirstOpen = false;
                        if (!isHiddenByRule()) {
                            delayStartAnim();
                        }
                    }
                });
    }

    /**
     * True only outside the send screen, with user info loaded and a level above 10; a user at
     * exactly level 10 still sees the view.
     */
    private boolean isHiddenByRule() {
        return !isInSendMsg && UserInfoManager.INSTANCE.getUserInfo() != null
                && UserInfoManager.INSTANCE.getUserInfo().getLevel() > 10;
    }

    /**
     * With the close button, showing waits 2 s through mStartAnimRunnable; without it the view
     * shows at once.
     */
    private void delayStartAnim() {
        if (isShowClose) {
            postDelayed(mStartAnimRunnable, 2000);
        } else {
            showSendMsgView();
        }
    }

    /**
     * 记录不再显示并隐藏
     */
    final void setGone() {
        SpUtil.get("sendMsgFloat").saveData("isShow", false);
        hideSendMsgView();
    }

    public interface OnClickCallBack {
        void onClickMsg(String msg);
    }

    /**
     * 显示发送信息View
     */
    private void showSendMsgView() {
        // Only the close-button variant animates and schedules the 8 s auto-hide. isLastAnim marks
        // that a show happened, so refreshShow queues no further slide-in until clearAnim resets
        // it.
        if (isShowClose) {
            isShowStartAnim = true;
            startAnimset.start();
            //8S后隐藏弹窗
            postDelayed(mRunnable, 8000);
        }
        setVisibility(VISIBLE);
        isLastAnim = true;
    }

    private void hideSendMsgView() {
        // Clearing isShowStartAnim before starting the end animation makes any later hide,
        // including the 8 s runnable, skip the animation.
        if (isShowClose && isShowStartAnim) {
            isShowStartAnim = false;
            endAnimset.start();
        } else {
            setVisibility(GONE);
        }
    }

    /**
     * Cancelling endAnimset still fires its end listener, so a view caught mid slide-out ends up
     * GONE; resetting isLastAnim lets the next refreshShow queue the slide-in again.
     */
    public void clearAnim() {
        isLastAnim = false;
        if (startAnimset.isRunning()) {
            startAnimset.cancel();
        }
        if (endAnimset.isRunning()) {
            endAnimset.cancel();
        }
        removeCallbacks(mRunnable);
        removeCallbacks(mStartAnimRunnable);
    }

    public void setPeerId(String peerId) {
        this.peerId = peerId;
    }

    public void setPeerNickName(String peerNickName) {
        this.peerNickName = peerNickName;
    }

    /**
     * 发送公聊信息
     */
    public void sendPublicMsg(String msgStr) {
        // If either peer field is null or empty, nothing is sent and only an error is logged.
        if (TextUtils.isEmpty(peerId) || TextUtils.isEmpty(peerNickName)) {
            //检查是否有两个字段传递
            LogUtil.e("发送失败 接收方为空");
            return;
        }
        messageSender.sendMessage(TCChatRoomMgr.getInstance().getRoomConversation(),
                260,
                UserInfoManager.INSTANCE.getUserInfo(),
                msgStr, "0", peerId, peerNickName, "", "0", new TIMValueCallBack<TIMMessage>() {
                    @Override
                    public void onError(int i, String s) {
                        //暂时推测I为禁言的错误信息
                        if (i == 10017) {
                            ToastUtil.show(AppCache.getContext(), "您已经被禁言了");
                            LogUtil.e("发送公聊消息失败--> " + i + " " + s);
                        }
                    }

                    @Override
                    public void onSuccess(TIMMessage timMessage) {

                    }
                });
    }

    /**
     * Required by View.OnClickListener; chip and close taps use their own anonymous listeners
     * instead.
     */
    @Override
    public void onClick(View view) {

    }
}
