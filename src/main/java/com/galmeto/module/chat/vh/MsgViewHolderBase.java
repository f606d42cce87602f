/*
 * Draws the shared frame of a chat message row and leaves the message-specific body to subclasses.
 * convert stores the row view, its context and the message, then inflate finds the common views
 * and creates or reuses the content view. refresh then fills the avatar, nickname, time, status,
 * listeners, bubble placement and read receipt, and calls the subclass's bindContentView last;
 * bindHolder runs after all of that. Subclass hooks read the fields set by convert, so they only
 * work once convert has run. A received message's sender profile comes from a shared cache, with
 * an asynchronous repository lookup on a miss.
 */
package com.galmeto.module.chat.vh;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quararen.frame.mvvm.architecture.ReposityManager;
import com.quararen.toast.ToastUtil;
import com.quararen.ut.ViewUtil;
import com.quararen.widget.GlideImageView;
import com.galmeto.base.bean.UinfoModelWrap;
import com.galmeto.base.helper.UserInfoManager;
import com.galmeto.base.service.user.UserReposity;
import com.galmeto.base.widget.SimpleWebpView;
import com.galmeto.im.IMUIKit;
import com.galmeto.im.TCUserInfoMgr;
import com.galmeto.im.UserinfoBean;
import com.galmeto.im.msg.IMMessage;
import com.galmeto.module.chat.ChatAdapter;
import com.galmeto.module.chat.R;
import com.galmeto.module.chat.ext.TimMsgExtKt;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMMessageStatus;

import io.reactivex.functions.Consumer;

import java.lang.ref.SoftReference;

/**
 * 聊天消息项ViewHolder基类，负责处理与消息项不相关或可复用的通知，包括：
 * <p/>
 * 1.基本布局（头像、昵称、发送/接收进度条，时间标签，已读/未读提示）
 * 2.内容区域的事件响应(内容区域单击，重发按钮等)
 * <p/>
 * 具体内容由子类实现
 */
public abstract class MsgViewHolderBase<K extends IMMessage> extends RecyclerViewHolder<ChatAdapter, BaseViewHolder, K> {

    /**
     * Paddings in pixels, converted from 10 dp horizontally and 6 dp vertically once when the
     * class loads.
     */
    protected static final int LeftPadding = ViewUtil.dip2px(10);
    protected static final int RightPadding = ViewUtil.dip2px(10);
    protected static final int TopPadding = ViewUtil.dip2px(6);
    protected static final int BottomPadding = ViewUtil.dip2px(6);

    protected Context mContext;

    // 基础
    protected BaseViewHolder mViewHolder;
    /**
     * The message currently bound to this holder, replaced on every convert; the asynchronous
     * profile callbacks compare against it to tell whether the row was rebound meanwhile.
     */
    protected K message;

    // 内容区域
    protected View contentView;
    /**
     * Hosts the subclass content view, receives the bubble background and the click and long-press
     * listeners, and is moved inside the body layout by setContent.
     */
    protected FrameLayout contentContainer;
    protected View view;
    // item事件响应
    protected View.OnLongClickListener longClickListener;

    // 标签
    protected TextView timeTextView;
    protected TextView nameTextView;
    protected TextView readReceiptTextView; // 已读回执标签

    // 头像, 上传状态
    private GlideImageView avatarLeft;
    private GlideImageView avatarRight;
    /**
     * Medal overlays drawn with the avatars, shown only when a medal image URL is present.
     */
    SimpleWebpView leftAvatarWebp, rightAvatarWebp;

    protected View alertButton; // 发送状态按钮，点击重发。

    protected ProgressBar progressBar; // 发送中...

    public MsgViewHolderBase(ChatAdapter adapter) {
        super(adapter);
    }

    /**
     * **************************** 界面布局与刷新 *********************************
     */

    protected int leftBackground() {
        // Default bubble backgrounds applied by setContent; subclasses override them to change the
        // bubble.
        return R.drawable.left_text_back;
    }

    protected int rightBackground() {
        return R.drawable.right_text_back;
    }

    /**
     * @return 返回会话消息具体内容区域View资源id
     */
    protected abstract int getContentResId();

    /**
     * 查找会话消息具体内容区域的View
     */
    protected abstract void fillContentView();

    /**
     * 刷新会话消息具体内容区域
     */
    protected abstract void bindContentView();

    protected void bindHolder(BaseViewHolder holder) {

    }

    /**
     * *************************** 内容区域点击事件处理 *****************************
     */

    /**
     * 响应内容区域点击事件。各消息类型concrete实现
     */
    protected void onItemClick() {
    }

    /**
     * 响应内容区域长按事件。各消息类型concrete实现
     * <p/>
     * return true: 你已经处理该事件，返回true    false: 未处理该事件，交由适配器的事件监听处理
     */
    protected boolean onItemLongClick() {
        return false;
    }

    /**
     * *************************** 内部实现逻辑 *******************************
     */

    /**
     * 判断消息方向，是否是接收到的消息
     */
    protected boolean isReceivedMessage() {
        // Every left/right choice in this class (avatar side, bubble, gravity, nickname) derives
        // from this direction check.
        return !message.isSelf();
    }

    public TIMMessageStatus getSendStatus() {
        return message.getSendStatus();
    }

    /**
     * 是否显示头像
     */
    protected boolean isShowHeadImage() {
        return true;
    }

    /**
     * 是否显示昵称
     */
    protected boolean shouldDisplayNick() {
        // For example, a received message in a one-to-one conversation shows no nickname, and
        // neither does a received group message drawn as a middle item.
        return message.getConvType() == TIMConversationType.Group && isReceivedMessage() && !isMiddleItem();
    }

    /**
     * 是否显示消息发送已读回执
     */
    protected boolean shouldDisplayReceipt() {
        return false;
    }

    /**
     * 是否显示气泡背景
     */
    protected boolean isShowBubble() {
        return true;
    }

    /**
     * 是否是中间项
     */
    protected boolean isMiddleItem() {
        return false;
    }

    /**
     * refresh dereferences message, so it runs only after convert has bound one; it redraws
     * without repeating the view lookups of inflate.
     */
    public void refreshCurrentItem() {
        if (message != null) {
            refresh();
        }
    }

    @Override
    public void convert(BaseViewHolder helper, K item, int position) {
        this.mViewHolder = helper;
        this.view = helper.itemView;
        mContext = helper.itemView.getContext();

        this.message = item;

        // inflate must come first because refresh writes into the views it finds; bindHolder runs
        // last so subclasses see the fully refreshed row.
        inflate();
        refresh();
        bindHolder(helper);
    }


    protected final void setGravity(View view, int gravity) {
        // The cast requires the view's parent to be a FrameLayout; the gravity is written into the
        // existing params object.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
        params.gravity = gravity;
    }

    /**
     * Gives every passed view the same width and height and reassigns the params so the change
     * reaches layout.
     */
    protected void setLayoutParams(int width, int height, View... views) {
        for (View view : views) {
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            layoutParams.width = width;
            layoutParams.height = height;
            view.setLayoutParams(layoutParams);
        }
    }

    /**
     * 初始化
     */
    protected final void inflate() {
        // The lookups repeat on every bind because a recycled row view can be bound to a different
        // message each time.
        timeTextView = (TextView) findViewById(R.id.message_item_time);
        avatarLeft = (GlideImageView) findViewById(R.id.message_item_portrait_left);
        avatarRight = (GlideImageView) findViewById(R.id.message_item_portrait_right);
        leftAvatarWebp = (SimpleWebpView) findViewById(R.id.leftAvatarWebp);
        rightAvatarWebp = (SimpleWebpView) findViewById(R.id.rightAvatarWebp);
        alertButton = (View) findViewById(R.id.message_item_send_status);
        progressBar = (ProgressBar) findViewById(R.id.message_item_progress);
        nameTextView = (TextView) findViewById(R.id.message_item_nickname);
        contentContainer = (FrameLayout) findViewById(R.id.message_item_content);
        readReceiptTextView = (TextView) findViewById(R.id.textViewAlreadyRead);

        // 根据layout id 找到内容区域的父FrameLayout
        if (contentContainer.getChildCount() == 0) {
            // On the first bind of a row view the subclass layout is inflated without attaching
            // and then added explicitly; later binds reuse child 0, so the content layout is
            // created once per row view and fillContentView re-finds its children.
            contentView = LayoutInflater.from(view.getContext()).inflate(getContentResId(), contentContainer, false);
            contentContainer.addView(contentView);
        } else {
            contentView = contentContainer.getChildAt(0);
        }

        fillContentView();

    }

    protected <T extends View> T findViewById(int id) {
        // Unchecked cast: a wrong target type surfaces as a ClassCastException where the result is
        // assigned. The search starts at the row root, so both frame views and content views are
        // found.
        return (T) view.findViewById(id);
    }

    /**
     * 刷新
     */
    protected final void refresh() {
        // bindContentView runs after setContent, so a subclass can change what the base applied,
        // such as the background.
        setUserInfo();
        setTimeTextView();
        setStatus();
        setOnClickListener();
        setLongClickListener();
        setContent();
        setReadReceipt();
        bindContentView();
    }

    protected void setUserInfo() {
        if (isReceivedMessage()) {//消息接收方 对方
            avatarLeft.setVisibility(View.VISIBLE);
            avatarRight.setVisibility(View.GONE);
            // Profile cache keyed by sender id; a null result means a miss and selects the
            // fallback branch below.
            UserinfoBean userinfoBean = TCUserInfoMgr.getInstance().getUserCacha(message.getSender());
            if (userinfoBean != null) {
                setNameTextView(userinfoBean.getNickName());
                setHeadImageView(userinfoBean.getFaceUrl(), userinfoBean.getMedalsImg());
            } else {
                // System and admin senders never trigger a profile fetch. They get only the empty
                // avatar and an empty nickname.
                setNameTextView("");
                setHeadImageView("", "");
                if (message.getSender().equals("@TIM#SYSTEM")) {
                    setHeadImageView("",
                            "");
                } else if (message.getSender().equals("admin")) {
                    setHeadImageView("",
                            "");
                } else {
                    // The lookup is asynchronous. The callbacks use the message bound when they
                    // were subscribed, and update the views only if it is still bound. On success
                    // the result is cached, so later binds of this sender take the synchronous
                    // branch above.
                    final K boundMessage = message;
                    // Looks up the sender's profile, passing the current user's id along, with one
                    // consumer for success and one for failure.
                    ReposityManager.get().getRepo(UserReposity.class).getUinfo(message.getSender(), UserInfoManager.INSTANCE.getUserId()).subscribe(new Consumer<UinfoModelWrap>() {
                        @Override
                        public void accept(UinfoModelWrap uinfoModelWrap) throws Exception {
                            // Identity comparison: if the holder was rebound to another message
                            // before the response arrived, the views are left alone but the cache
                            // is still filled.
                            if (message == boundMessage) {
                                setNameTextView(uinfoModelWrap.getNickname());
                                setHeadImageView(uinfoModelWrap.getAvatar(), uinfoModelWrap.getMedals().getImg());
                            }
                            UserinfoBean bean = new UserinfoBean(boundMessage.getSender(), uinfoModelWrap.getAvatar(), uinfoModelWrap.getNickname(), uinfoModelWrap.getMedals().getImg());
                            // The profile is held through a SoftReference, so the garbage
                            // collector may reclaim it under memory pressure.
                            TCUserInfoMgr.getInstance().putUserCacha(boundMessage.getSender(), new SoftReference<>(bean));
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            // The error text is toasted even if the row has been rebound; only the
                            // view update below depends on the row still being bound, and it falls
                            // back to the raw sender id as the nickname.
                            ToastUtil.show(mContext, throwable.getMessage());
                            if (message == boundMessage) {
                                setNameTextView(boundMessage.getSender());
                                setHeadImageView("", "");
                            }
                        }
                    });
                }
            }
        } else {//消息发送方 自己
            // Own messages take avatar, medal and nickname from the logged-in user's profile
            // without any network lookup.
            avatarLeft.setVisibility(View.GONE);
            avatarRight.setVisibility(View.VISIBLE);
            setHeadImageView(UserInfoManager.INSTANCE.getUserInfo().getAvatar(),
                    UserInfoManager.INSTANCE.getUserInfo().getMedals().getImg());
            setNameTextView(UserInfoManager.INSTANCE.getUserInfo().getNickname());
        }
    }

    private void setHeadImageView(String faceUrl, String medalsImg) {
        // Picks the avatar and medal views on the message's side; the opposite pair is always
        // hidden so a recycled row never shows both sides.
        GlideImageView defaultView = isReceivedMessage() ? avatarLeft : avatarRight;
        GlideImageView goneView = isReceivedMessage() ? avatarRight : avatarLeft;
        SimpleWebpView defaultWebpView = isReceivedMessage() ? leftAvatarWebp : rightAvatarWebp;
        SimpleWebpView goneWebpView = isReceivedMessage() ? rightAvatarWebp : leftAvatarWebp;
        goneView.setVisibility(View.GONE);
        goneWebpView.setVisibility(View.GONE);
        // The avatar is hidden when a subclass disables head images or the row is a middle item.
        // Otherwise it is shown, and the medal starts hidden and reappears only for a non-empty
        // medal URL; a received message with no face URL and no medal shows the left default
        // circle alone.
        if (!isShowHeadImage()) {
            defaultView.setVisibility(View.GONE);
            defaultWebpView.setVisibility(View.GONE);
        } else {
            if (isMiddleItem()) {
                defaultView.setVisibility(View.GONE);
                defaultWebpView.setVisibility(View.GONE);
            } else {
                defaultWebpView.setVisibility(View.GONE);
                defaultView.setVisibility(View.VISIBLE);
                // The same default circle serves as placeholder while loading, as error image, and
                // as the image when no URL is given.
                if (!TextUtils.isEmpty(faceUrl)) {
                    defaultView.loadCircleUrl(faceUrl, new RequestOptions()
                            .placeholder(R.drawable.default_circle_small)
                            .error(R.drawable.default_circle_small));
                } else {
                    defaultView.setImageResource(R.drawable.default_circle_small);
                }

                if (!TextUtils.isEmpty(medalsImg)) {
                    defaultWebpView.setVisibility(View.VISIBLE);
                    defaultWebpView.loadNet(medalsImg);
                    defaultWebpView.setAutoPlay(true);
                }
            }

        }
    }

    /**
     * 设置昵称
     */
    private void setNameTextView(String nickname) {
        // Visibility is decided here on every call, so own messages never show a nickname even
        // though setUserInfo passes one.
        if (!shouldDisplayNick()) {
            nameTextView.setVisibility(View.GONE);
            return;
        } else {
            nameTextView.setVisibility(View.VISIBLE);
            nameTextView.setText(nickname);
        }
    }

    /**
     * 设置时间
     */
    private void setTimeTextView() {
        // The adapter decides per message whether a time label is shown. The message timestamp is
        // scaled by 1000L to milliseconds in long arithmetic, for example 1 700 000 000 seconds
        // becomes 1 700 000 000 000 ms.
        if (((ChatAdapter) getAdapter()).needShowTime(message)) {
            timeTextView.setVisibility(View.VISIBLE);
            timeTextView.setText(TimMsgExtKt.getTime(message.getTimMessage().timestamp() * 1000L));
        } else {
            timeTextView.setVisibility(View.GONE);
        }
    }

    /**
     * 设置发送状态
     */
    private void setStatus() {
        // Both send-status views are hidden on every bind, whatever getSendStatus reports.
        progressBar.setVisibility(View.GONE);
        alertButton.setVisibility(View.GONE);
    }

    /**
     * 设置点击事件
     */
    private void setOnClickListener() {
        // 重发按钮响应事件
        if (((ChatAdapter) getAdapter()).getEventListener() != null) {
            // The retry listener reads the message field at click time, so it reports whichever
            // message is bound when tapped.
            alertButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((ChatAdapter) getAdapter()).getEventListener().onFailedBtnClick(message);
                }
            });
        }
        // 内容区域点击事件
        contentContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // onItemClick is the subclass hook and does nothing in this class.
                onItemClick();
            }
        });

        // 设置头像的点击事件
        if (IMUIKit.getSessionListener() != null) {
            // One listener is shared by both avatars and forwards the currently bound message to
            // the session listener.
            View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    IMUIKit.getSessionListener().onAvatarClicked(mContext, message);
                }
            };
            avatarLeft.setOnClickListener(clickListener);
            avatarRight.setOnClickListener(clickListener);
        }
    }

    /**
     * 设置长按事件响应
     */
    private void setLongClickListener() {

        // The subclass gets the long press first; only if it returns false and the adapter has an
        // event listener does the adapter handle it, receiving the content container, this holder
        // and the message, and the press counts as consumed. Otherwise false leaves it unconsumed.
        longClickListener = new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (!onItemLongClick() && ((ChatAdapter) getAdapter()).getEventListener() != null) {
                    ((ChatAdapter) getAdapter()).getEventListener().onViewHolderLongClick(contentContainer, MsgViewHolderBase.this, message);
                    return true;
                }
                return false;
            }
        };

        // A new listener is built on each refresh and kept in the protected field, where
        // subclasses can attach the same handling to other views.
        contentContainer.setOnLongClickListener(longClickListener);

        if (IMUIKit.getSessionListener() != null) {
            // Avatar long presses are always reported as consumed.
            View.OnLongClickListener longClickListener1 = new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    IMUIKit.getSessionListener().onAvatarLongClicked(mContext, message);
                    return true;
                }
            };

            avatarLeft.setOnLongClickListener(longClickListener1);
            avatarRight.setOnLongClickListener(longClickListener1);
        }
    }

    /**
     * 设置内容区域的位置、对齐方式与气泡背景
     */
    private void setContent() {
        // Received messages put the content container at child index 0 of the body layout and sent
        // messages at index 3. It is removed and reinserted only when a different child sits
        // there; for example, a sent message whose index 3 already holds the container leaves the
        // layout untouched.
        if (isShowBubble() || isMiddleItem()) {
            LinearLayout bodyLayout = view.findViewById(R.id.message_item_body);
            View viewContent = null;
            int index = 0;
            if (isReceivedMessage()) {
                index = 0;
            } else {
                index = 3;
            }

            viewContent = bodyLayout.getChildAt(index);
            if (viewContent != contentContainer) {
                bodyLayout.removeView(contentContainer);
                bodyLayout.addView(contentContainer, index);
            }
            // Middle items are centred and get no bubble background here; other rows align to
            // their side and take the overridable left or right background.
            if (isMiddleItem()) {
                setGravity(bodyLayout, Gravity.CENTER);
            } else {
                if (isReceivedMessage()) {
                    setGravity(bodyLayout, Gravity.LEFT);
                    contentContainer.setBackgroundResource(leftBackground());
                } else {
                    setGravity(bodyLayout, Gravity.RIGHT);
                    contentContainer.setBackgroundResource(rightBackground());
                }
            }
        }
    }

    /**
     * 设置已读回执
     */
    private void setReadReceipt() {
        // The receipt shows only when the subclass enables it, the adapter holds a non-empty
        // message id, and that id equals this message's id, so only the matching row displays it.
        if (shouldDisplayReceipt() && !TextUtils.isEmpty(((ChatAdapter) getAdapter()).getMessageId()) && TextUtils.equals(message.getTimMessage().getMsgId(), ((ChatAdapter) getAdapter()).getMessageId())) {
            readReceiptTextView.setVisibility(View.VISIBLE);
        } else {
            readReceiptTextView.setVisibility(View.GONE);
        }
    }

}
