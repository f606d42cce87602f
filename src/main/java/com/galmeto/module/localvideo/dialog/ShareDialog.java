/*
 * Shows a share sheet anchored to the bottom of the screen and holds the text and links a share
 * would use. The constructor fills in default title, content and links from the configured share
 * address plus the current user id. It then asks the room repository for share text, which
 * replaces the defaults when it arrives. showShare builds the dialog once and sends taps on its
 * option rows and root to onClick, which closes it. onShareCallBack records a share: it logs an
 * analytics event, notifies the listener and reports the share to the server, which may grant a
 * medal.
 */
package com.galmeto.module.localvideo.dialog;

import android.app.AlertDialog;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.quararen.frame.mvvm.architecture.ReposityManager;
import com.quararen.frame.FinalActivity;
import com.galmeto.base.env.WebUrlConfig;
import com.galmeto.base.helper.CommonTipDialogHelper;
import com.galmeto.base.helper.UserInfoManager;
import com.galmeto.base.service.room.RoomReposity;
import com.galmeto.module.localvideo.R;
import com.umeng.analytics.MobclickAgent;

public class ShareDialog implements View.OnClickListener {

    private AlertDialog dialog = null;

    /**
     * Read once, when the dialog object is built; every share link and the share report use this
     * string.
     */
    private String strUid = String.valueOf(UserInfoManager.INSTANCE.getUserId());

    private String shareAvatar;
    private String shareContent;

    private String shareTitle;
    private String shareSite;
    private String shareWeixinUrl;
    private String shareQQUrl;

    private FinalActivity mActivity;

    private LinearLayout shareQq, shareQzone, shareWeiChat, shareMemory;
    RelativeLayout rlRoot;
    private onMoreListener moreLinstener;
    private boolean yaMedals;



    public ShareDialog(FinalActivity activity) {
        mActivity = activity;
        shareTitle = "这里有一个风花雪月的故事等你";
        shareContent = "我有一些不为人知的小秘密想告诉你";
        shareSite = "小草视频";
        // The defaults append the uid straight onto the base address with no query key; they stay
        // in use unless the repository reply supplies its own link.
        shareWeixinUrl = WebUrlConfig.INSTANCE.getShareURL() + strUid;
        shareQQUrl = WebUrlConfig.INSTANCE.getShareURL() + strUid;

        // Title and content are always overwritten by the reply, but links only when its share URL
        // is non-empty; for share URL "base" and uid "42" this gives "base?uid=42_194" and
        // "base?uid=42_194&frm=qq". On error only the stack trace is printed, so the defaults
        // remain.
        ReposityManager.get().getRepo(RoomReposity.class).wxShareTitle("live", strUid)
                .subscribe(model -> {
                    shareTitle = model.getTitle();
                    shareContent = model.getDesc();
                    if (!TextUtils.isEmpty(model.getShareUrl())){
                        shareWeixinUrl = model.getShareUrl() + "?uid=" + strUid+ "_194";
                        shareQQUrl = model.getShareUrl() + "?uid=" + strUid+ "_194&frm=qq" ;
                    }
                }, e -> {
                    e.printStackTrace();
                });
    }

    /**
     * Keeps the listener for onShareCallBack, which skips it while it is null.
     */
    public void setLinstenre(onMoreListener moreLinstener, boolean isRoom, boolean isBroadcasting) {
        this.moreLinstener = moreLinstener;
    }


    //展示弹框
    public void showShare() {
        // The dialog and its click wiring are created on the first call only; the whole body is
        // skipped whenever dialog is already set.
        if (dialog == null) {
            dialog = new AlertDialog.Builder(mActivity, R.style.ActionSheetDialogStyle).create();
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCanceledOnTouchOutside(true);
            // AlertDialog installs its own layout when shown, so the window is sized and given
            // dialog_share only after show(), which replaces that layout.
            dialog.show();

            Display m = mActivity.getWindowManager().getDefaultDisplay();
            WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
            // Full display width in pixels combined with bottom gravity makes the dialog span the
            // screen's bottom edge.
            p.width = m.getWidth();
            Window window = dialog.getWindow();
            window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            window.setAttributes(p);
            window.setContentView(R.layout.dialog_share);


            // These lookups only work after setContentView above, since the ids belong to
            // dialog_share.
            shareQq = (LinearLayout) window.findViewById(R.id.shareQq);
            shareQzone = (LinearLayout) window.findViewById(R.id.shareQzone);
            shareWeiChat = (LinearLayout) window.findViewById(R.id.shareWeiChat);
            shareMemory = (LinearLayout) window.findViewById(R.id.shareMemory);

            rlRoot = (RelativeLayout) window.findViewById(R.id.rlRoot);
            shareQq.setOnClickListener(this);
            // The root layout is wired too, so a tap anywhere on it closes the sheet.
            rlRoot.setOnClickListener(this);
            shareQzone.setOnClickListener(this);
            shareWeiChat.setOnClickListener(this);
            shareMemory.setOnClickListener(this);
        }
    }


    @Override
    public void onClick(View v) {
        // Any registered view, the root included, closes the sheet.
        dialog.dismiss();
        int i1 = v.getId();
        if (i1 == R.id.shareMemory) {
            dialog.dismiss();

        }
    }


    /**
     * The server call passes strUid and the logged-in user's uid; when the reply's isYaMedals is
     * true, a medal tip dialog is shown over mActivity.
     */
    private void onShareCallBack() {
        MobclickAgent.onEvent(mActivity, "interact_anchor");
        if (moreLinstener != null) {
            moreLinstener.setShare();
        }
        ReposityManager.get().getRepo(RoomReposity.class).sharecallback(strUid, UserInfoManager.INSTANCE.getUserInfo().getUid())
                .subscribe(model -> {
                    yaMedals = model.isYaMedals();
                    if (yaMedals) {
                        CommonTipDialogHelper.INSTANCE.showYaMedalsDialog(mActivity, mActivity.getSupportFM(), "花心");
                    }
                });
    }

    /**
     * Of these callbacks, only setShare is called in this class.
     */
    public interface onMoreListener {
        void customerService();

        void btnReport();

        void dailyTasks();

        void setShare();
    }

}
