/*
 * Handles group system messages that act on the logged-in user instead of showing text. parseData
 * reads a type string and a msgBody JSON string, maps the type to an internal code, then parses
 * msgBody for that code. Each branch acts only when the body's uid equals the current user's id.
 * The actions open the login route and log out, trigger an upload call, show a confirm dialog that
 * leads to logout, or show a money animation dialog. A JSONException from parsing msgBody is
 * caught and printed.
 */
package com.galmeto.base.msg.system;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.tortenex.cos.TortenexCosManager;
import com.quararen.logger.LogUtil;
import com.quararen.prouter.PRouter;
import com.quararen.ut.AppCache;
import com.quararen.ut.helper.ActivityManager;
import com.galmeto.base.R;
import com.galmeto.base.dialog.CommonTipDialog;
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment;
import com.galmeto.base.env.EnvironmentConfig;
import com.galmeto.base.helper.UserInfoManager;
import com.galmeto.im.msg.BaseGroupSystemMessage;
import com.tencent.imsdk.TIMMessage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Introduce 系统消息
 */

public class SessionSystemMsg extends BaseGroupSystemMessage {

    public SessionSystemMsg(TIMMessage mimMessage) {
        super(mimMessage);
    }

    public SessionSystemMsg(int type) {
        super(type);
    }


    @Override
    public String getConvShowContent() {
        // Returns null, so this message supplies no preview text for the conversation list.
        return null;
    }

    @Override
    protected void parseData(JSONObject data) {
        data.toString();
        // Computed once for the uid comparisons in the dialog branches; while logged out this
        // reads "-1" when getUserId returns -1.
        String myuserid = String.valueOf(UserInfoManager.INSTANCE.getUserId());

        try {
            String type = data.optString("type");
            String msgBody = data.optString("msgBody");
            // An unrecognised type leaves value at -1, which matches no case below, so the message
            // is ignored.
            int value = -1;
            switch (type) {
                case "normal_UPLOG":
                    value = 1;
                    break;
                case "normal_forceOffline":
                    value = 0;
                    break;
                case "normal_waplogin":
                    value = 2;
                    break;
                case "normal_organizeWelfare":
                    value = 3;
                    break;
            }
            switch (value) {
                case 0:
                    JSONObject body = new JSONObject(msgBody);
                    String uid = body.optString("uid");
                    String bodytype = body.optString("type");
                    String contens = body.optString("contents");
                    // Returns early when no user is logged in, because there is no account to
                    // force offline.
                    if (UserInfoManager.INSTANCE.getUserId() == -1) {
                        return;
                    }
                    // Acts only when the uid matches and the body type is "0"; an empty contents
                    // falls back to the prohibited-account string.
                    if ((uid + "").equals(String.valueOf(UserInfoManager.INSTANCE.getUserId())) && bodytype.equals("0")) {
                        if (contens.isEmpty()) {
                            contens = AppCache.getContext().getString(R.string.yout_account_prohibited_use);
                        }
                        final  Postcard postcard = ARouter.getInstance().build("/login/login").withString("tip", contens);
                        // Opens the login route with the tip before calling onLogout(4).
                        PRouter.openUrl(ActivityManager.get().currentActivity(), postcard);
                        EnvironmentConfig.onLogout(4);
                    }
                    break;
                case 1:
                    JSONObject upJObj = new JSONObject(msgBody);
                    String changeuid = upJObj.optString("uid");
                    // Guards against a null login model before reading its uid.
                    if (UserInfoManager.INSTANCE.getLoginModel() != null) {
                        if (changeuid.equals("" + UserInfoManager.INSTANCE.getLoginModel().uid))
                            TortenexCosManager.putTXCOS(AppCache.getContext(), UserInfoManager.INSTANCE.getUserInfo().getUid(), true);
                    }

                    break;
                case 2:
                    JSONObject waplogin = new JSONObject(msgBody);
                    String wapuid = waplogin.optString("uid");
                    String showMsg = waplogin.optString("showMsg");
                    // Also requires the current activity to be a FragmentActivity, because the
                    // dialog needs its support FragmentManager.
                    if (wapuid.equals(myuserid) && ActivityManager.get().currentActivity() instanceof FragmentActivity) {
                        // No cancel button is shown, so the positive click is the user's way to
                        // close the dialog.
                        new CommonTipDialog.TipBuild().setContent(showMsg)
                                .isNeedCancelBtn(false)
                                .setListener(new BaseDialogFragment.BaseDialogListener() {
                                    @Override
                                    public void onDialogPositiveClick(DialogFragment dialog, Object extr) {
                                        LogUtil.d("receiveGroupSystemMsg-->@TGS#bBVS5LOER--logout-normal_waplogin");
                                        // Opens login and then calls onLogout(2). This code
                                        // differs from the 4 used for the forced-offline case.
                                        PRouter.openUrl(ActivityManager.get().currentActivity(), "/login/login");
                                        EnvironmentConfig.onLogout(2);
                                    }

                                    @Override
                                    public void onDialogNegativeClick(DialogFragment dialog, Object extr) {

                                    }

                                    @Override
                                    public void onDismiss(DialogFragment dialog, Object extr) {

                                    }
                                }).build().show(((FragmentActivity) ActivityManager.get().currentActivity())
                                .getSupportFragmentManager());
                    }
                    break;

                case 3:
                    JSONObject go = new JSONObject(msgBody);
                    String decs = go.optString("contents");
                    String organizeWelfare = go.optString("uid");
                    // A null current activity skips the dialog, since it needs an activity to
                    // attach to.
                    if (myuserid.equals(organizeWelfare) && (ActivityManager.get().currentActivity() != null)) {
                        new MoneyAnimationDialog(ActivityManager.get().currentActivity(), false, decs).show();
                    }
                    break;

            }
        } catch (JSONException e) {
            // Any JSONException from malformed msgBody ends processing for this message without
            // rethrowing.
            e.printStackTrace();
        }

    }
}
