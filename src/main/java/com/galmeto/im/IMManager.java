/*
 * A singleton around the TIM SDK that initialises it, logs the user in and reacts when the account
 * is forced offline. The user id, signature and app id come from the static userinfoProvider and
 * sdkConfig, which must be set before init runs. Each login result is passed to every callback
 * registered through registTCLoginCallback. It also keeps a per-group do-not-disturb flag in
 * memory, backed by shared preferences.
 */
package com.galmeto.im;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.quararen.logger.LogUtil;
import com.quararen.ut.AppCache;
import com.quararen.ut.SpUtil;
import com.quararen.ut.helper.ActivityManager;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMGroupManager;
import com.tencent.imsdk.TIMGroupSettings;
import com.tencent.imsdk.TIMLogListener;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMSdkConfig;
import com.tencent.imsdk.TIMUserConfig;
import com.tencent.imsdk.TIMUserStatusListener;

import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * IM
 */
public class IMManager {
    private static IMManager instance = new IMManager();
    private String TAG = IMManager.class.getSimpleName();
    public static UserinfoProvider userinfoProvider = UserinfoProvider.DEFAULT;
    static SdkConfig sdkConfig = SdkConfig.DEFAULT;
    /**
     * Callbacks stay registered across logins until they are removed, so each one hears every
     * later login result. Because this is a HashSet, registering the same callback twice has no
     * extra effect.
     */
    private Set<TIMCallBack> mTCLoginCallbackList = new HashSet<>();
    /**
     * Set only on the full init path; openLoginDialog uses it.
     */
    static Context mContext = null;
    /**
     * An in-memory cache in front of the saved per-group flags. Entries are added only by
     * updateGuildMsgUnDisturb.
     */
    private static Map<String, Boolean> guildMsgUnDisturbMap = new HashMap<String, Boolean>();

    private IMManager() {
    }

    public static IMManager getInstance() {
        return instance;
    }

    /**
     * im初始化并登陆
     */
    public void init(Context context) {
        // Once the SDK is initialised, init only logs in again as the provider's current user and
        // leaves the stored context and SDK config unchanged. If there is no user id, it does
        // nothing.
        if (TIMManager.getInstance().isInited()) {
            if (!TextUtils.isEmpty(userinfoProvider.getUid())) {
                getInstance().imLogin(userinfoProvider.getUid(), userinfoProvider.getSign());
            }
            return;
        }

        mContext = context;

        int sdkAppId = sdkConfig.getAppId();

        TIMSdkConfig config = new TIMSdkConfig(sdkAppId)
                .setLogLevel(3)                    //设置输出日志级别
                .enableLogPrint(false);            //关闭控制台日志
        // This listener ignores every message and console printing is turned off, so SDK log
        // output is discarded.
        config.setLogListener(new TIMLogListener() {             //自定义日志输出回调
            @Override
            public void log(int level, String tag, String msg) {
            }
        });
        boolean isSuccess = TIMManager.getInstance().init(context, config);
        LogUtil.e("IM 初始化结果--》" + isSuccess);

        TIMUserConfig userConfig = new TIMUserConfig();
        userConfig.setGroupSettings(new TIMGroupSettings());
        userConfig.disableAutoReport(true);

        userConfig.setReadReceiptEnabled(true);
        // Being forced offline leads to openLoginDialog. An expired signature triggers a fresh
        // login with the provider's current signature, if a user id is set.
        userConfig.setUserStatusListener(new TIMUserStatusListener() {
            @Override
            public void onForceOffline() {
                LogUtil.e("onForceOffline-账号异地登录，尝试登出");
                //被挤下线
                openLoginDialog();
            }

            @Override
            public void onUserSigExpired() {
                if (!TextUtils.isEmpty(userinfoProvider.getUid())) {
                    imLogin(userinfoProvider.getUid(), userinfoProvider.getSign());
                }

            }
        });

        // Because this call comes after the earlier true, it decides the value: the config passed
        // to the SDK has read receipts disabled.
        userConfig.setReadReceiptEnabled(false); //是否需要已读回执
        TIMManager.getInstance().setUserConfig(userConfig);
        if (!TextUtils.isEmpty(userinfoProvider.getUid())) {
            getInstance().imLogin(userinfoProvider.getUid(), userinfoProvider.getSign());
        }

        // The MessageReceiver is initialised only on this full-init path, not on the
        // already-initialised path above.
        MessageReceiver.getInstance().init();
    }

    /**
     * On Android 10 and later, if the app is not the top task, every activity is finished, the
     * cached context is cleared and the process exits. Otherwise, and on older versions, a VIEW
     * intent with the app's own URI is started. FLAG_ACTIVITY_NEW_TASK is needed because mContext
     * is not necessarily an Activity.
     */
    private void openLoginDialog() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (getAppSatus(mContext, mContext.getPackageName()) != 1) {
                LogUtil.e("openLoginDialog-在后台杀进程");
                ActivityManager.get().finishAllActivity();
                AppCache.setContext(null);
                System.exit(0);
                return;
            }
        }
        LogUtil.e("openLoginDialog-退出登录");


        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(Uri.parse("worldlive://pzhan/exitApp"));
        mContext.startActivity(intent);
    }

    /**
     * Returns 1 when the first of up to 20 running tasks has its top activity in the pageName
     * package, and 2 when a later task does. It returns 3 when no task matches or the task list is
     * null or empty.
     */
    public int getAppSatus(Context context, String pageName) {

        android.app.ActivityManager am = (android.app.ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<android.app.ActivityManager.RunningTaskInfo> runningTasks = am.getRunningTasks(20);
        if (runningTasks == null || runningTasks.isEmpty()) {
            return 3;
        }

        //判断程序是否在栈顶
        if (runningTasks.get(0).topActivity.getPackageName().equals(pageName)) {
            return 1;
        } else {
            //判断程序是否在栈里
            for (android.app.ActivityManager.RunningTaskInfo taskInfo : runningTasks) {
                if (taskInfo.topActivity.getPackageName().equals(pageName)) {
                    return 2;
                }
            }
            return 3;//栈里找不到，返回3
        }
    }

    public void registTCLoginCallback(TIMCallBack callBack, boolean isLogin) {
        if (isLogin) {
            mTCLoginCallbackList.add(callBack);
        } else {
            mTCLoginCallbackList.remove(callBack);
        }
    }

    public static void setUserinfoProvider(UserinfoProvider provider) {
        userinfoProvider = provider;
    }

    public static void setSdkConfig(SdkConfig config) {
        sdkConfig = config;
    }


    /** The fallback reads the preference saved for this group. */
    public static boolean isGuildMsgUnDisturb(String gid) {
        if (guildMsgUnDisturbMap.containsKey(gid)) {
            return guildMsgUnDisturbMap.get(gid);
        } else {
            // A value read from preferences is not cached, so each miss reads the preference
            // again. false is used when nothing has been saved.
            return SpUtil.get("config:guild").readBoolean("msg_disturb" + gid, false);
        }

    }

    public static void updateGuildMsgUnDisturb(String gid, boolean value) {
        guildMsgUnDisturbMap.put(gid, value);
        // Writes both the cache and the preference, so later reads return this value even after a
        // restart.
        SpUtil.get("config:guild").saveData("msg_disturb" + gid, value);
    }

    public static void applyJoinGroup(final String gid) {
        // The join request is sent with an empty reason, and the outcome is only logged.
        TIMGroupManager.getInstance().applyJoinGroup(gid, "", new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                LogUtil.e("receiveGroupSystemMsg-->onError " + gid);
            }

            @Override
            public void onSuccess() {
                LogUtil.e("receiveGroupSystemMsg-->onSuccess " + gid);
            }
        });
    }

    //=================================== IM 操作 ======================================//

    /**
     * 登录IM账号
     */
    public void imLogin(final String uid, String sign) {
        TIMManager.getInstance().getLoginStatus();

        LogUtil.e("im login start " + uid);

        TIMManager.getInstance().login(uid, sign, new TIMCallBack() {

            @Override
            public void onError(int code, String desc) {
                LogUtil.e("im login onError " + code + " --- " + desc);


                // For this error code, the SDK is un-initialised and initialised again with the
                // cached application context, and openLoginDialog runs. The description passed to
                // the callbacks is then replaced with a fixed message.
                if (code == 6208) {
                    TIMManager.getInstance().unInit();


                    IMManager.getInstance().init(AppCache.getContext());
                    LogUtil.e("onForceOffline-2账号异地登录，尝试登出");
                    openLoginDialog();
                    desc = "账号已被他人踢下线，请重新登录";
                }

                LogUtil.e("im login error" + code + "---" + desc);
                if (mTCLoginCallbackList != null) {
                    for (TIMCallBack callBack : mTCLoginCallbackList) {
                        callBack.onError(code, desc);
                    }
                }
            }

            @Override
            public void onSuccess() {
                LogUtil.e("im login onSuccess");
                // If a callback registers or unregisters during this loop, the HashSet iterator
                // throws. The exception is caught, and callbacks not yet reached are skipped.
                try {
                    if (mTCLoginCallbackList != null) {
                        for (TIMCallBack callBack : mTCLoginCallbackList) {
                            callBack.onSuccess();
                        }
                    }
                } catch (ConcurrentModificationException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 校验在线状态
     */
    public boolean checkLoginState() {
        // Online means the SDK reports a non-empty login user id.
        String uid = TIMManager.getInstance().getLoginUser();
        return !TextUtils.isEmpty(uid);
    }

    /**
     * 退出登录
     */
    public void logout() {
        LogUtil.e("im login logout start uid " + TIMManager.getInstance().getLoginUser());
        // The outcome is only logged; registered login callbacks are not notified.
        TIMManager.getInstance().logout(new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                LogUtil.e("im login logout onError " + code + " -- " + desc);
            }

            @Override
            public void onSuccess() {
                LogUtil.e("im login logout onSuccess ");
            }
        });
    }

    /**
     * 切换账号
     */
    public void switchLogin(final Context applicationContext) {
        // init runs however logout ends. Because the SDK is still initialised, init then only logs
        // in again as the provider's current user, so the provider must already return the new
        // account.
        TIMManager.getInstance().logout(new TIMCallBack() {
            @Override
            public void onError(int i, String s) {
                init(applicationContext);
            }

            @Override
            public void onSuccess() {
                init(applicationContext);
            }
        });
    }
}
