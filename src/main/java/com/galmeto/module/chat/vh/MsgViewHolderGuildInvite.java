/*
 * Renders a guild invitation chat bubble. Binding loads the guild cover with rounded corners, then
 * asks the guild repository for the invitation's current status, which decides whether the
 * join/refuse buttons or a status line is shown. The two buttons lead to agreeJoin and refuseJoin.
 * Each picks the owner-side dealGuildApply call or the invitee-side inviteUserOperate call by the
 * model's is_owner flag. Every successful decision re-runs getStatus to redraw the bubble and
 * posts an EventInvite carrying 1 for agree or 0 for refuse. Agreeing as owner also sends a
 * GuildInviteAcceptMessage into the guild's group conversation.
 */
package com.galmeto.module.chat.vh;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.quararen.frame.mvvm.architecture.ReposityManager;
import com.quararen.logger.LogUtil;
import com.quararen.toast.ToastUtil;
import com.quararen.ut.AppCache;
import com.quararen.ut.ViewUtil;
import com.galmeto.base.helper.UserInfoManager;
import com.galmeto.base.msg.MessageSender;
import com.galmeto.base.msg.custom.GuildInviteAcceptMessage;
import com.galmeto.base.msg.custom.GuildInviteMessage;
import com.galmeto.base.service.guild.GuildReposity;
import com.galmeto.module.chat.ChatAdapter;
import com.galmeto.module.chat.R;
import com.galmeto.module.chat.event.EventInvite;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMValueCallBack;

import io.reactivex.functions.Consumer;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class MsgViewHolderGuildInvite extends MsgViewHolderBase<GuildInviteMessage> {

    /**
     * Both colours are resolved once when the class loads and are shared by every instance, so
     * AppCache must already hold a context by the time the first invitation bubble is created.
     */
    private static int textColorRed = ContextCompat.getColor(AppCache.getContext(), R.color.color_ff4444);
    private static int textColorLightGray = ContextCompat.getColor(AppCache.getContext(), R.color.color_bcbcbc);


    public MsgViewHolderGuildInvite(ChatAdapter adapter) {
        super(adapter);
    }

    @Override
    protected int getContentResId() {
        return R.layout.chat_message_item_guild_invitation;
    }

    @Override
    protected int rightBackground() {
        return R.drawable.right_guild_invite_back;
    }

    @Override
    protected int leftBackground() {
        return R.drawable.left_guild_invite_back;
    }

    /**
     * Cover corner radius in pixels, converted from 6dp once at class load.
     */
    private static  int corner = ViewUtil.dip2px(6);

    private ImageView mGuildCoverImg;
    private View mRlOperation;
    private Button mBtnJoin;
    private Button mBtnRefuse;
    private TextView mTvStatus;

    /**
     * Listeners are attached once per inflated view, not on each bind. The handlers read the
     * message field at click time, so they act on whichever invitation is bound at that moment.
     */
    @Override
    protected void fillContentView() {
        mGuildCoverImg = view.findViewById(R.id.iv_guild_cover);
        mRlOperation = view.findViewById(R.id.rl_operation);
        mBtnJoin = view.findViewById(R.id.btn_join);
        mBtnRefuse = view.findViewById(R.id.btn_refuse);
        mTvStatus = view.findViewById(R.id.tv_invitation_status);
        mBtnJoin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                agreeJoin();
            }
        });
        mBtnRefuse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refuseJoin();
            }
        });
    }

    /**
     * The cover is requested first. The buttons and status text only change once getStatus's
     * response arrives.
     */
    @Override
    protected void bindContentView() {
        Glide.with(mContext).load(message.inviteModel.cover)
                .apply(new RequestOptions().transform(new RoundedCorners(corner)))
                .into(mGuildCoverImg);
        getStatus();
    }

    /**
     * The status comes back as a string under the key "status" and is parsed to an int; a
     * non-numeric value makes Integer.parseInt throw inside the success consumer. Whether the
     * bound message was received or sent (isReceivedMessage) changes the result for codes 2, 4 and
     * 6.
     */
    private void getStatus() {
        // The view holder can be rebound to another message before the request finishes. Capturing
        // the message bound now, and comparing it when the reply arrives, keeps an old reply from
        // overwriting a newer bubble.
        final GuildInviteMessage boundMessage = message;
        ReposityManager.get().getRepo(GuildReposity.class).getGuildApplyStatus(UserInfoManager.INSTANCE.getUserId(), message.inviteModel.invited_log_id)
                .subscribe(new Consumer<Map<String, String>>() {
                    @Override
                    public void accept(Map<String, String> map) throws Exception {
                        if (map != null && map.containsKey("status") && boundMessage == message) {
                            int status = Integer.parseInt(map.get("status"));
                            // This is applied before the switch, so it holds for any code: buttons
                            // hidden, gray text shown. Codes outside 1–6 keep whatever text the
                            // view already had.
                            mRlOperation.setVisibility(View.GONE);
                            mTvStatus.setVisibility(View.VISIBLE);
                            mTvStatus.setTextColor(textColorLightGray);
                            switch (status) {
                                case 1:
                                    mTvStatus.setText("请等待会长同意");
                                    break;
                                case 2:
                                    // Code 2 is drawn in red only on the receiving side; the
                                    // sender keeps the gray set above.
                                    if (MsgViewHolderGuildInvite.this.isReceivedMessage()) {
                                        mTvStatus.setTextColor(textColorRed);
                                        mTvStatus.setText("已同意邀请");
                                    } else {
                                        mTvStatus.setText("对方已同意你的邀请");
                                    }
                                    break;
                                case 3:
                                    mTvStatus.setText("已拒绝邀请");
                                    break;
                                // Code 4 is the only case that brings back the join/refuse
                                // buttons, and only for the receiver. The sender sees a sent
                                // notice instead.
                                case 4:
                                    if (MsgViewHolderGuildInvite.this.isReceivedMessage()) {
                                        mRlOperation.setVisibility(View.VISIBLE);
                                        mTvStatus.setVisibility(View.GONE);
                                    }
                                    else {
                                        mTvStatus.setText("已发送邀请");
                                    }
                                    break;
                                case 5:
                                    mTvStatus.setText("已过期");
                                    break;
                                case 6:
                                    if (MsgViewHolderGuildInvite.this.isReceivedMessage()) {
                                        mTvStatus.setText("已拒绝邀请");
                                    } else {
                                        mTvStatus.setText("对方已拒绝你的邀请");
                                    }
                                    break;
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Failures are only logged; the bubble keeps whatever layout it had.
                        LogUtil.d("getStatus--onError--> " + throwable.getMessage());
                    }
                });
    }

    /**
     * An owner agrees through dealGuildApply with type "invite" and decision 1; anyone else agrees
     * through inviteUserOperate with 1. Both are keyed by invited_log_id. For example, an owner
     * tapping join triggers dealGuildApply(myId, organize_id, logId, "invite", 1). On success that
     * is followed by a status refresh, EventInvite(1) and a group message.
     */
    private void agreeJoin() {
       if (message.inviteModel.is_owner) {
           ReposityManager.get().getRepo(GuildReposity.class).dealGuildApply(UserInfoManager.INSTANCE.getUserId(), message.inviteModel.organize_id, message.inviteModel.invited_log_id, "invite", 1)
                   .subscribe(new Consumer<Object>() {
                       @Override
                       public void accept(Object o) throws Exception {
                           getStatus();
                           EventBus.getDefault().post(new EventInvite(1));
                           // The local name message shadows the holder's field, so the group id is
                           // read through MsgViewHolderGuildInvite.this.message. The outgoing
                           // message carries the current user's id and name.
                           GuildInviteAcceptMessage message = new GuildInviteAcceptMessage(UserInfoManager.INSTANCE.getUserId(), UserInfoManager.INSTANCE.getUserName(), MsgViewHolderGuildInvite.this.message.inviteModel.group_id);
                           // The message is sent after the refresh and the event have been issued.
                           // A send failure is only logged and does not undo the accepted
                           // decision.
                           MessageSender.Companion.sendMessage(TIMConversationType.Group, MsgViewHolderGuildInvite.this.message.inviteModel.group_id, message, new TIMValueCallBack<TIMMessage>() {
                               @Override
                               public void onError(int i, String s) {
                                   LogUtil.d("agreeJoin--onErroronError--> " + s);
                               }

                               @Override
                               public void onSuccess(TIMMessage message) {
                                   LogUtil.d("agreeJoin--onSuccess");
                               }
                           });
                       }
                   }, new Consumer<Throwable>() {
                       @Override
                       public void accept(Throwable throwable) throws Exception {
                           // Server errors are shown as a toast with the throwable's message, and
                           // the bubble is not refreshed.
                           ToastUtil.show(MsgViewHolderGuildInvite.this.mContext, throwable.getMessage());
                       }
                   });
        }
       else {
            ReposityManager.get().getRepo(GuildReposity.class).inviteUserOperate(message.inviteModel.invited_log_id, 1)
                    .subscribe(new Consumer<Object>() {
                        @Override
                        public void accept(Object o) throws Exception {
                            getStatus();
                            EventBus.getDefault().post(new EventInvite(1));
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            ToastUtil.show(MsgViewHolderGuildInvite.this.mContext, throwable.getMessage());
                        }
                    });
        }
    }

    /**
     * Mirrors agreeJoin with decision 0 and EventInvite(0), but neither branch sends a group
     * message.
     */
    private void refuseJoin() {
        if (message.inviteModel.is_owner) {
            ReposityManager.get().getRepo(GuildReposity.class).dealGuildApply(UserInfoManager.INSTANCE.getUserId(),message.inviteModel.organize_id, message.inviteModel.invited_log_id, "invite", 0)
                    .subscribe(new Consumer<Object>() {
                        @Override
                        public void accept(Object o) throws Exception {
                            getStatus();
                            EventBus.getDefault().post(new EventInvite(0));
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            ToastUtil.show(MsgViewHolderGuildInvite.this.mContext, throwable.getMessage());
                        }
                    });
        }
        else  {
            ReposityManager.get().getRepo(GuildReposity.class).inviteUserOperate(message.inviteModel.invited_log_id, 0)
                    .subscribe(new Consumer<Object>() {
                        @Override
                        public void accept(Object o) throws Exception {
                            getStatus();
                            EventBus.getDefault().post(new EventInvite(0));
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            ToastUtil.show(MsgViewHolderGuildInvite.this.mContext, throwable.getMessage());
                        }
                    });
        }
    }
}
