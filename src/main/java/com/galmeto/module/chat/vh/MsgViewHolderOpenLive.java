/*
 * Renders a live-start broadcast in the chat and lets the user join that stream. Binding loads the
 * host's avatar and wires the watch button. watchLive then branches on whether the user is already
 * in a live room, as reported by an ILiveStateProvider service. From outside a room, managers
 * enter directly. Others are first checked against the host's blacklist and, for a private stream,
 * asked for a password through SecretDialog. getEnterRoom then fetches the entry data and routes
 * to the viewer room.
 */
package com.galmeto.module.chat.vh;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.quararen.frame.mvvm.architecture.ReposityManager;
import com.quararen.prouter.PRouter;
import com.quararen.toast.ToastUtil;
import com.quararen.ut.ViewUtil;
import com.quararen.ut.helper.ActivityManager;
import com.galmeto.base.bean.EntenModel;
import com.galmeto.base.bean.LiveModel;
import com.galmeto.base.bean.MangerModel;
import com.galmeto.base.bean.common.CommonListResult;
import com.galmeto.base.bean.event.EventWatchLive;
import com.galmeto.base.bridge.ILiveStateProvider;
import com.galmeto.base.dialog.SecretDialog;
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment;
import com.galmeto.base.helper.UserInfoManager;
import com.galmeto.base.msg.custom.LiveOpenBroadcastMessage;
import com.galmeto.base.service.live.LiveReposity;
import com.galmeto.module.chat.ChatAdapter;
import com.galmeto.module.chat.R;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class MsgViewHolderOpenLive extends MsgViewHolderBase<LiveOpenBroadcastMessage> {

    private ImageView anchorCoverIv;
    private Button watchLiveBtn;
    /**
     * Avatar corner radius: 16dp converted to pixels once.
     */
    private static final int corner = ViewUtil.dip2px(16);

    public MsgViewHolderOpenLive(ChatAdapter adapter){
        super(adapter);
    }

    @Override
    protected int getContentResId() {
        return R.layout.chat_message_item_open_live;
    }

    @Override
    protected void fillContentView() {
        anchorCoverIv = (ImageView) findViewById(R.id.anchorCoverIv);
        watchLiveBtn = (Button) findViewById(R.id.watchLiveBtn);
    }

    /**
     * Sent messages also use the left-hand bubble, so both sides look the same.
     */
    @Override
    protected int rightBackground() {
        return leftBackground();
    }

    @Override
    protected void bindContentView() {
        // Without a liveModel nothing is loaded and no click listener is set on this bind.
        // watchLive checks liveModel again because a listener from an earlier bind may still be
        // attached.
        if (message.liveModel != null) {
            Glide.with(mContext)
                    .load(message.liveModel.getHost().getAvatar())
                    .apply(new RequestOptions()
                            .transform(new RoundedCorners(corner))
                            .placeholder(R.drawable.default_square_small)
                            .error(R.drawable.default_square_small))
                    .into(anchorCoverIv);
            watchLiveBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    watchLive();
                }
            });
        }
    }

    /**
     * Returns null when the live-state service cannot be resolved; watchLive treats that the same
     * as not being in any room.
     */
    private String getLivingAnchorId() {
        ILiveStateProvider liveStateProvider = (ILiveStateProvider) PRouter.requestServer("/liveroom/LIVE_STATE");
        if (liveStateProvider != null) {
            return liveStateProvider.getCurrentLiverId();
        }
        return null;
    }

    private void watchLive() {
        if (message.liveModel != null) {
            String liveId = getLivingAnchorId();
            // A non-empty id means the user is currently in a live room. If it is the same host,
            // the user is told they are already there. If it is their own user id (turned into a
            // string for the comparison), they are broadcasting and must stop first. A private
            // stream cannot be switched into. Otherwise an EventWatchLive carrying the model is
            // posted and the top activity is finished.
            if (!TextUtils.isEmpty(liveId)) {
                if(liveId.equals(message.liveModel.getUid())) {
                    ToastUtil.show(mContext, "您已进入该直播间");
                }
                else if(liveId.equals(UserInfoManager.INSTANCE.getUserId() + "")){
                    ToastUtil.show(mContext, "请您先关播");
                }
                else {
                    if (message.liveModel.isSecret()) {
                        ToastUtil.show(mContext, "无法进入私密直播");
                    }
                    else {
                        EventBus.getDefault().post(new EventWatchLive(message.liveModel));
                        ActivityManager.get().finishTopActivity();
                    }
                }
            }
            else {
                // Managers skip the blacklist and password checks and enter with the password "1".
                if (UserInfoManager.INSTANCE.getUserInfo().isManager()) {
                    this.getEnterRoom("1");
                }
                else {
                    getManagerGroupList();
                }
            }
        }
    }

    /**
     * pw is the room password: "" for public rooms, the dialog's input for private ones, "1" for
     * managers. On success the model's show flag is cleared, and the model is sent as a
     * one-element ROOM_LIST along with the entry data.
     */
    private void getEnterRoom(String pw) {
        ReposityManager.get().getRepo(LiveReposity.class).getEntenModel(message.liveModel.getHost().getUid(), message.liveModel.getAvRoomId(), pw, UserInfoManager.INSTANCE.getUserId())
                .subscribe(new Consumer<EntenModel>() {
                    @Override
                    public void accept(EntenModel entenModel) throws Exception {
                        message.liveModel.setShow(false);
                        ArrayList<LiveModel> list = new ArrayList<LiveModel>(1);
                        list.add(message.liveModel);
                        Postcard liveRoomRouter = ARouter.getInstance().build("/liveroom/ViewerLiveRoomActivity")
                                .withParcelable("liveModel", message.liveModel)
                                .withSerializable("entenModel", entenModel)
                                .withSerializable("ROOM_LIST", list);

                        PRouter.openUrl(mContext, liveRoomRouter);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        ToastUtil.show(mContext, throwable.getMessage());
                    }
                });
    }

    private void getManagerGroupList() {
        LiveModel liveModel = message.liveModel;
        // Without a host uid there is nothing to query, so the tap is silently ignored.
        if (liveModel.getHost() == null || liveModel.getHost().getUid() == null) {
            return;
        }
        // The host uid is passed twice, and the query is a "blacklist" "search" for the current
        // user. A countNum of 0 lets the user go on to enter; any other count shows the no-entry
        // toast.
        ReposityManager.get().getRepo(LiveReposity.class).getGroupManagerBlack(0, liveModel.getHost().getUid(), liveModel.getHost().getUid(), "blacklist", "search", UserInfoManager.INSTANCE.getUserId())
                .subscribe(new Consumer<CommonListResult<MangerModel>>() {
                    @Override
                    public void accept(CommonListResult<MangerModel> mangerModelResultListResult) throws Exception {
                        if (mangerModelResultListResult.countNum == 0) {
                            if (liveModel.isSecret()) {
                                // The password dialog needs a FragmentActivity's fragment manager;
                                // from any other context, a private room does nothing.
                                if (mContext instanceof FragmentActivity) {
                                    SecretDialog secretDialog = new SecretDialog();
                                    secretDialog.setDefaultListener(new BaseDialogFragment.BaseDialogListener(){

                                        @Override
                                        public void onDialogPositiveClick(DialogFragment fragment, Object args) {
                                            // The dialog's positive argument is taken as the
                                            // password string; cancel and dismiss do nothing.
                                            getEnterRoom((String) args);
                                        }

                                        @Override
                                        public void onDialogNegativeClick(DialogFragment fragment, Object args) {

                                        }

                                        @Override
                                        public void onDismiss(DialogFragment fragment, Object args) {

                                        }
                                    }).show(((FragmentActivity) mContext).getSupportFragmentManager());
                                }
                            }
                            else {
                                getEnterRoom("");
                            }
                        }
                        else {
                            ToastUtil.show(mContext, mContext.getString(R.string.dialog_content_prohibit_goin));
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        ToastUtil.show(mContext, throwable.getMessage());
                    }
                });
    }

}
