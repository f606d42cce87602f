/*
 * Shows one guild's people in a single scrolling list: the owner block and a nested manager list
 * sit in a header above the plain members. Each resume calls getData, which asks the view model
 * for the list. The list observer then refills membersList and managersList in place, notifies
 * both adapters and binds the owner header. A tap on any person opens that user's home page. A
 * long press opens a full-screen popup offering follow or unfollow and, for managers and the
 * president, removal, which is confirmed through CommonTipDialog and LeaveGuildListener before
 * leaveGuild runs. The follow and leave results come back through further LiveData observers that
 * toast, flip follow flags, send a group chat notice and reload.
 */
package com.galmeto.module.member;

import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quararen.imageloader.ImageLoader;
import com.quararen.prouter.PRouter;
import com.quararen.toast.ToastUtil;
import com.galmeto.base.BaseActivity;
import com.galmeto.base.bean.GuildMemberListModel;
import com.galmeto.base.constants.UserType;
import com.galmeto.base.dialog.CommonTipDialog;
import com.galmeto.base.event.EventMessageSend;
import com.galmeto.base.helper.CommonTipDialogHelper;
import com.galmeto.base.helper.GuildInfoManager;
import com.galmeto.base.helper.UserInfoManager;
import com.galmeto.base.msg.custom.GuildLeaveMessage;
import com.galmeto.base.utils.Utility;
import com.galmeto.module.R;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMValueCallBack;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

import org.greenrobot.eventbus.EventBus;

import static com.galmeto.base.constants.UserType.GuildManager;
import static com.galmeto.base.constants.UserType.GuildMember;

public class GuildMembersMoreActivity extends BaseActivity<GuildMembersMoreViewModel> {

    RecyclerView xRecyclerView;
    private MembersListAdapter membersListAdapter;
    /**
     * Only one popup is kept at a time: loadWindow refuses to open another while this one is
     * showing, and every popup button dismisses this field.
     */
    private PopupWindow popupWindow;
    /**
     * Overwritten by every row bound in convert, so it holds the nickname of whichever row was
     * bound last.
     */
    private String nickName;
    private TextView tvAddFollow, tvRemove, tvCancel;
    private RecyclerView managerRecycler;
    // 通用头部布局信息
    private RelativeLayout rlHeader;
    private ImageView headImg;
    private TextView tvNickname, tvUserLevel, tvActiviyToday, tvActiviyTotal, tvStatus;
    /**
     * Backing lists handed to the two adapters; they are cleared and refilled, never replaced, so
     * the adapters keep seeing the same list objects.
     */
    private List<GuildMemberListModel.MemeberBean> membersList = new ArrayList<>();
    private List<GuildMemberListModel.MemeberBean> managersList = new ArrayList<>();
    /**
     * Set in setHeaderData; the follow observer flips its follow flag when the result concerns the
     * owner.
     */
    private GuildMemberListModel.OwnerBean mOwnerBean;
    private int userType;
    private MembersListAdapter managerListAdapter;

    /**
     * A tap on a member row's root view opens that member's user home page.
     */
    private BaseQuickAdapter.OnItemChildClickListener onItemClickListener = (adapter, view, position) -> {
        //查看个人主页
        if (membersList != null) {
            jumpToInfoFragment(membersList.get(position), GuildMember.getType());
        }
    };

    /**
     * A long press on a member row opens the action popup for that member.
     */
    private BaseQuickAdapter.OnItemChildLongClickListener onItemClickLongListener = new BaseQuickAdapter.OnItemChildLongClickListener() {
        @Override
        public boolean onItemChildLongClick(BaseQuickAdapter adapter, View view, int position) {
            if (membersList != null) {
                loadWindow(view, membersList.get(position), GuildMember.getType());
            }
            // Returning true consumes the long press.
            return true;
        }
    };

    /**
     * A tap on a manager row opens that manager's user home page.
     */
    private BaseQuickAdapter.OnItemChildClickListener onItemClickListenerHeader = (adapter, view, position) -> {
        //查看个人主页
        if (membersList != null) {
            jumpToInfoFragment(managersList.get(position), GuildManager.getType());
        }
    };

    /**
     * A long press on a manager row opens the action popup for that manager.
     */
    private BaseQuickAdapter.OnItemChildLongClickListener onItemLongClickListenerHeader = new BaseQuickAdapter.OnItemChildLongClickListener() {

        @Override
        public boolean onItemChildLongClick(BaseQuickAdapter adapter, View view, int position) {
            if (membersList != null) {
                loadWindow(view, managersList.get(position), GuildMember.getType());
            }
            return true;
        }
    };


    @Override
    protected void observeLiveData() {
        viewModel.getMembersListLiveData().observe(this, model -> {
            // Clearing and refilling keeps the adapter's list reference, so notifyDataSetChanged
            // redraws the new content; a null section simply leaves the list empty.
            membersList.clear();
            if (model.getMemeber() != null) {
                membersList.addAll(model.getMemeber());
            }
            membersListAdapter.notifyDataSetChanged();

            managersList.clear();
            if (model.getAdmin() != null) {
                managersList.addAll(model.getAdmin());
            }
            managerListAdapter.notifyDataSetChanged();

            // The owner is bound last, and setHeaderData reads its fields without a null check.
            setHeaderData(model.getOwner());
        });

        // The toast is picked from the flag before it is flipped: a bean that was followed has
        // just been unfollowed. An owner result flips mOwnerBean because the popup's owner bean is
        // a temporary copy built in the header long-press handler.
        viewModel.getFollowlLiveData().observe(this, bean -> {
            if (bean.isIs_concern()) {
                ToastUtil.show(this, "取消关注");
            } else {
                ToastUtil.show(this, "关注成功");
            }
            if (bean.isOwner()) {
                mOwnerBean.setIs_concern(!mOwnerBean.isIs_concern());
            } else {
                bean.setIs_concern(!bean.isIs_concern());
            }

        });

        // After a member is removed, toasts, announces the removal in the guild group chat, then
        // reloads the list.
        viewModel.getLeaveLiveData().observe(this, new Observer<GuildMemberListModel.MemeberBean>() {
            @Override
            public void onChanged(GuildMemberListModel.MemeberBean bean) {
                ToastUtil.show(GuildMembersMoreActivity.this, "踢出公会成功");
                sendLeaveMessage(bean.getUid(), bean.getNickname());
                getData();
            }
        });

        // Shows the medals dialog through CommonTipDialogHelper, passing the support fragment
        // manager and a fixed text argument.
        viewModel.getShowYaMedalsLiveData().observe(this, new Observer<Unit>() {
            @Override
            public void onChanged(Unit unit) {
                CommonTipDialogHelper.INSTANCE.showYaMedalsDialog(GuildMembersMoreActivity.this, getSupportFM(), "花心");
            }
        });
    }

    @Override
    protected int requestLayoutId() {
        return R.layout.activity_guild_members_more;
    }

    @Override
    protected void setViewData(Bundle savedInstanceState) {
        initView();
    }


    /**
     * The member adapter must exist before initHeaderView runs, because that method attaches the
     * header to it. The observers also use both adapters, so they depend on this setup.
     */
    void initView() {
        xRecyclerView = findViewById(R.id.recycler_members);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        xRecyclerView.setLayoutManager(mLayoutManager);
        membersListAdapter = new MembersListAdapter(false, R.layout.item_member_more_list, membersList);
        xRecyclerView.setAdapter(membersListAdapter);
        initHeaderView();

        membersListAdapter.setOnItemChildClickListener(onItemClickListener);
        membersListAdapter.setOnItemChildLongClickListener(onItemClickLongListener);
    }

    /**
     * Reloading on every resume means the list is fetched again when the user returns from a
     * profile page or another screen.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getData();
    }

    private void jumpToInfoFragment(GuildMemberListModel.MemeberBean bean, int type) {
        // The uid arrives as a string; a non-numeric value makes Integer.valueOf throw
        // NumberFormatException.
        int uid = Integer.valueOf(bean.getUid());
        Postcard startUserHome = ARouter.getInstance()
                .build("/userCenter/userHome")
                .withInt("uid", uid);
        PRouter.openUrl(this, startUserHome);
    }


    void initHeaderView() {
        // Inflated without a parent and added as the member adapter's header, so the owner block
        // and the manager list scroll together above the members.
        View headerView = LayoutInflater.from(this).inflate(R.layout.members_more_header, null, false);
        membersListAdapter.addHeaderView(headerView);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        managerRecycler = headerView.findViewById(R.id.recycler_managers);
        managerRecycler.setLayoutManager(mLayoutManager);

        //初始化通用头布局
        rlHeader = headerView.findViewById(R.id.rl_root);
        headImg = headerView.findViewById(R.id.headImg);
        tvNickname = headerView.findViewById(R.id.nickname);
        tvUserLevel = headerView.findViewById(R.id.tv_user_level);
        tvActiviyToday = headerView.findViewById(R.id.tv_activity_today);
        tvActiviyTotal = headerView.findViewById(R.id.tv_activity_total);
        tvStatus = headerView.findViewById(R.id.tv_status);
        managerRecycler = headerView.findViewById(R.id.recycler_managers);
        // The manager adapter is built with isManager true, so each of its rows shows the
        // member-type badge.
        managerListAdapter = new MembersListAdapter(true, R.layout.item_member_more_list, managersList);
        managerRecycler.setAdapter(managerListAdapter);

        managerListAdapter.setOnItemChildClickListener(onItemClickListenerHeader);
        managerListAdapter.setOnItemChildLongClickListener(onItemLongClickListenerHeader);

    }

    /**
     * Requests the whole list with fixed arguments; the result arrives through the members-list
     * LiveData observed above.
     */
    void getData() {
        viewModel.organizeMemberList("", "1");
    }

    void setHeaderData(GuildMemberListModel.OwnerBean ownerBean) {
        mOwnerBean = ownerBean;
        ImageLoader
                .with(this)
                .url(ownerBean.getAvatar())
                .transform(new CircleCrop())
                .error(R.drawable.defult_cover)
                .into(headImg);
        Utility.getSmallLevelBg(ownerBean.getLevel(), tvUserLevel);
        // The bold font is loaded from the app assets each time the header is bound.
        Typeface typeFace = Typeface.createFromAsset(getAssets(), "DINCond-Bold.otf");
        tvUserLevel.setTypeface(typeFace);
        tvNickname.setText(ownerBean.getNickname());
        // The activity counts arrive as strings and go through Float.parseFloat before formatting;
        // a null or non-numeric value throws.
        tvActiviyToday.setText("今日活跃  " + Utility.numformat(Float.parseFloat(ownerBean.getToday_active())));
        tvActiviyTotal.setText("总活跃  " + Utility.numformat(Float.parseFloat(ownerBean.getAll_active())));
        // The last-login text doubles as the status badge: "在线" gets white text on the green
        // background, "离线" white text on the grey background, and any other text gets grey text
        // with no background.
        if (ownerBean.getLast_login_time().equals("在线")) {
            tvStatus.setTextColor(getResources().getColor(R.color.white));
            tvStatus.setBackgroundResource(R.drawable.bg_btn_3fce84_6radius);
        } else if (ownerBean.getLast_login_time().equals("离线")) {
            tvStatus.setTextColor(getResources().getColor(R.color.white));
            tvStatus.setBackgroundResource(R.drawable.bg_btn_bcbcbc_6radius);
        } else {
            tvStatus.setTextColor(getResources().getColor(R.color.color_BCBCBC));
            tvStatus.setBackgroundResource(0);
        }
        tvStatus.setText(ownerBean.getLast_login_time());
        // A tap on the owner block opens the owner's user home page, using the same route as
        // jumpToInfoFragment.
        rlHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int uid = Integer.valueOf(ownerBean.getUid());
                Postcard startUserHome = ARouter.getInstance()
                        .build("/userCenter/userHome")
                        .withInt("uid", uid);
                PRouter.openUrl(GuildMembersMoreActivity.this, startUserHome);
            }
        });
        // Only users who are not the guild president get the popup for the owner. When the popup is
        // shown the long press is consumed, so the block's click listener does not also run when the
        // finger is released.
        rlHeader.setOnLongClickListener(view -> {
            if (!GuildInfoManager.INSTANCE.isGuildPresident()) {
                // A stand-alone MemeberBean marked as owner lets the popup and the follow flow
                // handle the owner like a member, while the owner flag sends the follow result to
                // mOwnerBean.
                GuildMemberListModel.MemeberBean bean = new GuildMemberListModel.MemeberBean();
                bean.setOwner(true);
                bean.setUid(ownerBean.getUid());
                bean.setIs_concern(ownerBean.isIs_concern());
                loadWindow(view, bean, UserType.GuildPresident.getType());
                return true;
            }
            return false;
        });
    }

    private void loadWindow(View ibBtn, GuildMemberListModel.MemeberBean bean, int type) {
        // Returns early when a popup is already showing, or when the target's uid string equals
        // the logged-in user's id, so users never get actions aimed at themselves.
        if ((popupWindow != null && popupWindow.isShowing()) ||
                bean.getUid().equals(String.valueOf(UserInfoManager.INSTANCE.getUserId()))) {
            return;
        }
        View contentView = LayoutInflater.from(this).inflate(R.layout.view_popupwindow1, null);
        popupWindow = new PopupWindow(contentView,
                -1, -1);
        // A background drawable together with focusable and outside-touchable lets a touch outside
        // the content, or the back key, dismiss the popup.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAtLocation(ibBtn, Gravity.CENTER, 0, 0);

        setOnPopupViewClick(contentView, bean, type);
    }

    /**
     * Rebinds the popup view fields on every call, because each popup inflates a new content view.
     */
    private void setOnPopupViewClick(View view, final GuildMemberListModel.MemeberBean bean, int type) {
        View view_cancel = view.findViewById(R.id.view_cancel);
        tvAddFollow = view.findViewById(R.id.tv_follow1);
        tvRemove = view.findViewById(R.id.tv_add_blacklist1);
        tvCancel = view.findViewById(R.id.tv_jubao_user1);
        // Only guild managers and the president see the remove action; for everyone else it is
        // GONE.
        if (GuildInfoManager.INSTANCE.isGuildManager() || GuildInfoManager.INSTANCE.isGuildPresident()) {
            tvRemove.setVisibility(View.VISIBLE);
        } else {
            tvRemove.setVisibility(View.GONE);
        }
        if (bean.isIs_concern()) {
            tvAddFollow.setText("取消关注");
        } else {
            tvAddFollow.setText("关注");
        }
        tvRemove.setText("请离公会");
        tvCancel.setText("取消");
        view_cancel.setOnClickListener(v -> popupWindow.dismiss());
        // Dismisses first, then follows or unfollows based on the bean's current flag; the flag is
        // flipped later by the follow observer.
        tvAddFollow.setOnClickListener(v -> {
            popupWindow.dismiss();
            if (bean.isIs_concern()) {
                addOrCancelFollow(bean, "cancel");
            } else {
                addOrCancelFollow(bean, "follow");
            }
        });

        // Removal needs confirmation: the dialog's positive button reaches leaveGuild through
        // LeaveGuildListener, which holds this bean.
        tvRemove.setOnClickListener(v -> {
            popupWindow.dismiss();
            CommonTipDialog tipDialog = new CommonTipDialog.TipBuild()
                    .setTittle("请离公会")
                    .setContent("是否要将当前用户请离公会?")
                    .build();
            tipDialog.show(getSupportFragmentManager())
                    .setDefaultListener(new LeaveGuildListener(GuildMembersMoreActivity.this, bean));
        });

        tvCancel.setOnClickListener(v -> popupWindow.dismiss());
    }

    private void addOrCancelFollow(GuildMemberListModel.MemeberBean bean, String follow) {
        viewModel.follow(bean, follow);
    }

    /**
     * Package-private so LeaveGuildListener, which lives in the same package, can call it from the
     * dialog callback.
     */
    final void leaveGuild(GuildMemberListModel.MemeberBean bean) {
        viewModel.leaveOrganizeMember(bean, "organize");
    }

    private void sendLeaveMessage(String uid, String nickName) {
        // Uses the group conversation of the current guild's group id, and that same id is placed
        // inside the custom leave message.
        TIMConversation conversation = TIMManager.getInstance().getConversation(TIMConversationType.Group, GuildInfoManager.INSTANCE.getGroupId());
        GuildLeaveMessage message = new GuildLeaveMessage(uid, nickName, GuildInfoManager.INSTANCE.getGroupId());
        conversation.sendMessage(message.buildTimMsg(), new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int i, String s) {

            }

            @Override
            public void onSuccess(TIMMessage message1) {
                // 通知消息发送成功
                EventBus.getDefault().post(new EventMessageSend(message));
            }
        });
    }

    /**
     * One adapter class serves both lists; isManager only decides whether the member-type badge
     * shows.
     */
    class MembersListAdapter extends BaseQuickAdapter<GuildMemberListModel.MemeberBean, BaseViewHolder> {
        private boolean isManager;

        public MembersListAdapter(boolean isManager, int layoutResId, List<GuildMemberListModel.MemeberBean> data) {
            super(layoutResId, data);
            this.isManager = isManager;
        }

        @Override
        protected void convert(BaseViewHolder helper, GuildMemberListModel.MemeberBean item) {
            ImageLoader
                    .with(mContext)
                    .url(item.getAvatar())
                    .error(R.drawable.defult_cover)
                    .transform(new CircleCrop())
                    .into((ImageView) helper.getView(R.id.headImg));
            if (isManager) {
                helper.setVisible(R.id.tv_member_type, true);
            } else {
                // With false, setGone hides the badge as GONE, so plain member rows take no space
                // for it.
                helper.setGone(R.id.tv_member_type, false);
            }

            // Writes the activity-level field rather than a local variable.
            nickName = item.getNickname();
            helper.setText(R.id.nickname, nickName);
            helper.setText(R.id.tv_activity_today, "今日活跃  " + item.getToday_active());
            helper.setText(R.id.tv_activity_total, "总活跃  " + item.getAll_active());
            // Same status rules as the owner header: "在线" and "离线" get coloured badges, and any
            // other text is grey with a transparent background.
            if (item.getLast_login_time().equals("在线")) {
                helper.setTextColor(R.id.tv_status, getResources().getColor(R.color.white));
                helper.setBackgroundRes(R.id.tv_status, R.drawable.bg_btn_3fce84_6radius);
            } else if (item.getLast_login_time().equals("离线")) {
                helper.setTextColor(R.id.tv_status, getResources().getColor(R.color.white));
                helper.setBackgroundRes(R.id.tv_status, R.drawable.bg_btn_bcbcbc_6radius);
            } else {
                helper.setTextColor(R.id.tv_status, getResources().getColor(R.color.color_BCBCBC));
                helper.setBackgroundColor(R.id.tv_status, 0);
            }
            helper.setText(R.id.tv_status, item.getLast_login_time());
            // Registering the root view for child clicks and long clicks is what routes row taps
            // to the activity's listeners.
            helper.addOnClickListener(R.id.rl_root);
            helper.addOnLongClickListener(R.id.rl_root);
            Utility.getSmallLevelBg(item.getLevel(), (TextView) helper.getView(R.id.tv_user_level));
            Typeface typeFace = Typeface.createFromAsset(getAssets(), "DINCond-Bold.otf");
            helper.setTypeface(R.id.tv_user_level, typeFace);
        }
    }

}
