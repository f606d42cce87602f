/*
 * Runs the app's startup screen: it closes a duplicate launcher instance, stores a device
 * identifier, and waits for privacy consent before setting up the base SDKs. After consent,
 * initSdk asks the view model for the time and the host config. The config observer then starts
 * two ad SDKs and chains one or two splash ads, and every branch ends in autoLogin. autoLogin
 * either calls the view model's login or opens the login route, and the login observer moves on to
 * MainActivity or the login page.
 */
package com.talbevia.live.activity.splash

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Observer
import com.talbevia.live.MyCustomController
import com.talbevia.live.R
import com.talbevia.live.activity.main.MainActivity
import com.bytedance.sdk.openadsdk.TTAdConfig
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.facebook.drawee.backends.pipeline.Fresco
import com.tortenex.deviceunique.OAIDHelper
import com.tortenex.deviceunique.interfaces.IgetUUIDListener
import com.quararen.logger.LogUtil
import com.quararen.prouter.PRouter
import com.quararen.ut.AppCache
import com.quararen.ut.AppUtil
import com.quararen.ut.SpUtil
import com.quararen.ut.constans.FileConstants
import com.galmeto.base.BaseActivity
import com.galmeto.base.BaseApplication
import com.galmeto.base.adHelper.SplashHelper
import com.galmeto.base.adHelper.SplashHelperYlh
import com.galmeto.base.config.SavaLogConfig
import com.galmeto.base.constants.SPConstant
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.env.EnvironmentConfig
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.utils.ChannelUtil
import com.galmeto.base.utils.CrashHandler
import com.galmeto.base.utils.StatusBarUtil
import com.galmeto.biz.login.ProtocolAgainTipDialog
import com.galmeto.biz.login.ProtocolTipDialog
import com.galmeto.biz.login.RegisterViewModel
import com.qq.e.comm.managers.GDTAdSdk
import com.qq.e.comm.managers.setting.GlobalSetting

//闪屏页
class SplashActivity : BaseActivity<RegisterViewModel>()  {

    override fun onActivityCreateStart() {
        super.onActivityCreateStart()
        //不在栈底且是从桌面图标启动时，直接结束本页面
        if (!isTaskRoot) {
            val intent = intent
            if (intent != null) {
                val action = intent.action
                // Only a start from the launcher icon is finished here. A non-root instance opened
                // with any other action or category keeps running.
                if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN == action) {
                    finish()
                    return
                }
            }
        }
    }

    override fun observeLiveData() {
        // This fires after getConfig from initSdk delivers the host config. The config is passed
        // to UserInfoManager before the ads are set up, and every branch below, including SDK
        // failure, ends in autoLogin.
        viewModel.getHostConfigLiveData().observe(this, Observer {
            UserInfoManager.updateConfig(it)
            initAd(object : TTAdSdk.Callback{
                override fun success() {

                    splashHelper = SplashHelper(this@SplashActivity)
                    splashHelperYlh = SplashHelperYlh(this@SplashActivity, "YOUR_GDT_SPLASH_POS_ID")

                    // The second helper's callback is set to autoLogin in both branches, so
                    // whichever splash ad runs last leads to login.
                    splashHelperYlh.setCallback {
                        autoLogin()
                    }

                    //adAgain为1时，穿山甲开屏结束后再展示优量汇开屏
                    if (it.adAgain == 1) {
                        // For example, adAgain = 1 shows the first splash ad, then in its callback
                        // the second ad in the same container, and then autoLogin. Any other
                        // value, such as 0, skips the second ad.
                        splashHelper.setCallback {
                            splashHelperYlh.fetchSplashAD(findViewById<FrameLayout>(R.id.flSplashAdContainer))
                        }
                        splashHelper.loadSplashAd(findViewById<FrameLayout>(R.id.flSplashAdContainer))
                    }else {
                        splashHelper.setCallback {
                            autoLogin()
                        }
                        splashHelper.loadSplashAd(findViewById<FrameLayout>(R.id.flSplashAdContainer))
                    }
                }

                // If the ad SDK fails to start, no splash ad is shown and login proceeds at once.
                override fun fail(p0: Int, p1: String?) {
                    autoLogin()
                }
            })
        })

        // A null result sends the user to the login page. Otherwise the user is stored before
        // MainActivity starts, and hideLoadDialog runs on both outcomes.
        viewModel!!.getLoginLiveData().observe(this, Observer {
            hideLoadDialog()
            if (it == null) {
                gotoLogin()
            } else {
                UserInfoManager.updateUserInfo(it)
                gotoMain()
            }
        })
    }

    /**
     * Both helpers are assigned only inside the ad success callback, so reading them before that
     * throws an uninitialised-property error.
     */
    lateinit var splashHelper: SplashHelper
    lateinit var splashHelperYlh: SplashHelperYlh

    override fun initView(rootView: View?) {
        super.initView(rootView)
        StatusBarUtil.setTranslucentStatus(this)
        StatusBarUtil.setStatusBarDarkTheme(this, true)
    }

    override fun setViewData(savedInstanceState: Bundle?) {
        // Channel, version code and appId are joined by string concatenation into OAIDHelper's
        // third argument. For example, channel "a", version 5 and appId "x" give "a5x".
        val packageMetaChannel = ChannelUtil.getChannel(AppCache.getContext())
        val versionCode = AppUtil.getVersionCode(AppCache.getContext())

        //获取设备唯一标识并存入SP
        OAIDHelper.init(applicationContext,object : IgetUUIDListener{
            override fun returnUUID(uuid: String) {
                // Nothing in this activity waits for this callback before it moves on to the
                // consent check.
                SpUtil.get(SPConstant.Config.spName).saveData(SPConstant.Config.UUID,uuid)
            }
        }, packageMetaChannel+versionCode+BaseApplication.appId)

        //判断是否同意过隐私政策
        var policy = SpUtil.get("protocolConfig").readBoolean("isReadProtocol",false)
        // The flag defaults to false, so a fresh install shows the dialog. This activity only
        // reads the flag and never writes it.
        if (policy){
            // 已经同意过政策
            initSdk()
        }else{
            // 没同意过政策弹窗提示
            showProtocolDialog(object : BaseDialogFragment.BaseDialogListener {
                override fun onDialogPositiveClick(dialog: DialogFragment, any: Any) {
                    //同意，初始化sdk和获取当前登录用户账号密码，登录成功则进入主界面反之登录页
                    initSdk()
                }
                // Declining shows a second prompt. Accepting that prompt dismisses the first
                // dialog and then calls initSdk.
                override fun onDialogNegativeClick(dialog: DialogFragment, any: Any) {
                    // 拒绝弹二次政策提示弹窗
                    var customDialog = ProtocolAgainTipDialog.TipBuild()
                            .setListener(object : BaseDialogFragment.BaseDialogListener {
                                override fun onDialogPositiveClick(dialog2: DialogFragment, any: Any) {
                                    //同意，初始化sdk和获取当前登录用户账号密码，登录成功则进入主界面反之登录页
                                    dialog.dismiss()
                                    initSdk()
                                }
                            }).build()
                    customDialog.show(supportFM)
                }
            })
        }
    }

    //项目框架依赖的sdk初始化
    fun initSdk(){
        Fresco.initialize(application)
        FileConstants.initFileConfig(AppCache.getContext())
        CrashHandler.getInstance().init(application)
        LogUtil.init(SavaLogConfig())
        EnvironmentConfig.init(AppCache.getContext())
        // The reply to getConfig triggers the host-config observer, which starts the ad and login
        // sequence. Without this call the splash would stay on screen.
        viewModel!!.getTime()

        viewModel!!.getConfig()
    }

    fun initAd(callback: TTAdSdk.Callback){
        //广点通初始化，关闭MAC地址、Android ID、设备ID的获取
        GDTAdSdk.init(applicationContext, "YOUR_GDT_APP_ID")
        var data:MutableMap<String,Boolean> = HashMap<String,Boolean>()
        data.put("mac_address",false)
        data.put("android_id",false)
        data.put("device_id",false)
        GlobalSetting.setAgreeReadPrivacyInfo(data)

        //穿山甲
        val config = TTAdConfig.Builder()
                .appId("YOUR_PANGLE_APP_ID")
                .appName("P站_android")
                .useTextureView(true) //使用TextureView控件播放视频,默认为SurfaceView,当有SurfaceView冲突的场景，可以使用TextureView
                .allowShowNotify(true) //是否允许sdk展示通知栏提示
                .useMediation(false) //聚合
                .debug(false)
                .directDownloadNetworkType(4, 3) //允许直接下载的网络状态集合
                .supportMultiProcess(false) //是否支持多进程，true支持
                .customController(MyCustomController())    //不设置所有权限
                .build()
        //初始化sdk
        TTAdSdk.init(application, config)
        // The start callback logs the outcome and passes the same result to the caller's callback,
        // which decides whether splash ads are shown.
        TTAdSdk.start(object : TTAdSdk.Callback {
            override fun success() {
                Log.i("TTAdSdk", "success: " + TTAdSdk.isInitSuccess())
                callback.success()
            }

            override fun fail(code: Int, msg: String) {
                Log.i("TTAdSdk", "fail:  code = $code msg = $msg")
                callback.fail(code, msg)
            }
        })
    }

    //隐私协议对话框
    fun showProtocolDialog(listener: BaseDialogFragment.BaseDialogListener){
        var customDialog = ProtocolTipDialog.TipBuild()
                .setListener(listener).build()
        customDialog.show(supportFM)
    }

    /**
     * Calling finish removes the splash from the back stack, so pressing Back does not return to
     * it; gotoMain does the same.
     */
    private fun gotoLogin() {
        PRouter.openUrl(this, "/login/login")
        finish()
    }

    fun autoLogin() {
        // Both values default to the empty string, so missing credentials lead to gotoLogin.
        // TextUtils.isEmpty also treats null as empty.
        val account = SpUtil.get("login").readString("account", "")
        val password = SpUtil.get("login").readString("password", "")
        if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(password)) {
            viewModel.login(account, password)
        } else {
            gotoLogin()
        }

    }

    private fun gotoMain() {
        // This opens MainActivity with a plain explicit intent and no extras, so the user data
        // reaches it only through UserInfoManager.
        val t = Intent(this, MainActivity::class.java)
        startActivity(t)
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun isToolBarEnable(): Boolean {
        return false
    }

    override fun requestLayoutId(): Int {
        return R.layout.activity_splash
    }
}
