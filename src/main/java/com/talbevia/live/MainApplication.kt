/*
 * Configures process-wide services when the application process starts. attachBaseContext installs
 * MultiDex, and onCreate then calls init. init runs its steps in a fixed order on the calling
 * thread: key-value storage, the hidden-API field change, user info, the WebView directory, the
 * router, analytics pre-init, message parsers and UI defaults, the skin manager, and finally the
 * image loader. Several steps take their context from AppCache rather than from this instance.
 * Both getChanic and the analytics pre-init report the channel returned by ChannelUtil.
 */
package com.talbevia.live

import android.app.Application
import android.content.Context
import android.os.Build
import android.text.TextUtils
import android.util.Log
import android.view.animation.DecelerateInterpolator
import android.webkit.WebView
import android.widget.Toast

import androidx.multidex.MultiDex

import com.quararen.imageloader.ImageLoader
import com.quararen.imageloader.config.GlobalConfig
import com.quararen.logger.LogUtil
import com.quararen.prouter.PRouter
import com.quararen.prouter.permission.PermissionDispatcher
import com.quararen.toast.ToastFactory
import com.quararen.ut.AppCache
import com.quararen.ut.constans.Constants
import com.quararen.ut.helper.ActivityManager
import com.galmeto.base.BaseApplication
import com.galmeto.base.MyToastImpl
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.msg.CustomMessageParser
import com.galmeto.base.msg.GroupSystemMessageParser
import com.galmeto.base.utils.ChannelUtil
import com.galmeto.base.utils.KVUtils
import com.galmeto.base.utils.Utility
import com.galmeto.im.MessageReceiver
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.DefaultRefreshInitializer
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.umeng.commonsdk.UMConfigure


import skin.support.SkinCompatManager
import skin.support.app.SkinAppCompatViewInflater
import skin.support.app.SkinCardViewInflater
import skin.support.constraint.app.SkinConstraintViewInflater
import skin.support.design.app.SkinMaterialViewInflater

class MainApplication : com.galmeto.base.BaseApplication() {
    override fun getAppId(): Int {
        return 194
    }

    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
        // MultiDex must be installed here, before onCreate, so that classes in secondary dex files
        // can load once later code touches them.
        MultiDex.install(this)
    }

    override fun onCreate() {
        super.onCreate()
        Log.d("BaseApplication", "BaseApplication onCreate")
        init()
    }

    override fun getChanic(): String {
        return ChannelUtil.getChannel(this)
    }

    /**
     * 初始化
     */
    fun init() {

        KVUtils.init(applicationContext)

        // Runs right after KVUtils.init and before any other setup. On Android P and later it
        // changes framework state by reflection; on older versions it returns at once.
        closeAndroidPDialog()

        LogUtil.d("BaseApplication onCreate")
        UserInfoManager.init()

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // On P and later, each process gets its own WebView data directory named after its
            // process name. Android requires this before the first WebView is created in the
            // process, which is why it sits early in init.
            WebView.setDataDirectorySuffix(getProcessName())
        }
        val ctx = AppCache.getContext()

        // The router is set up before the message parsers, the toast creator and the skin manager,
        // and before any screen can navigate.
        initRouter(ctx)
        UMConfigure.preInit(this, "YOUR_UMENG_APP_KEY", ChannelUtil.getChannel(this));
        // This block runs on the calling thread before the skin and image loader setup below, so
        // message parsers, refresh defaults, the activity manager and the toast creator are in
        // place when the first screen starts.
        run {

            // Both parsers are registered with MessageReceiver, in this order, before the first
            // screen opens.
            MessageReceiver.registMessageParser(CustomMessageParser())
            MessageReceiver.registMessageParser(GroupSystemMessageParser())

            //设置全局的刷新布局默认参数
            SmartRefreshLayout.setDefaultRefreshInitializer(object : DefaultRefreshInitializer {
                override fun initialize(context: Context, layout: RefreshLayout) {
                    // These settings apply to every SmartRefreshLayout created after this call:
                    // rebound animations last 350 ms and ease out, and the header is 60 high.
                    layout.setReboundDuration(350)
                    layout.setHeaderHeight(60F)
                    layout.setReboundInterpolator(DecelerateInterpolator())
                    // Overscroll drag is on. A drag rate of 0.5 moves the content half the finger
                    // distance, so a 200 px drag shifts it about 100 px.
                    layout.setEnableOverScrollDrag(true)
                    layout.setDragRate(0.5f)
                }
            })
            // ActivityManager tracks the current activity, and SchemeHandlerActivity later asks it
            // for currentActivity() to open the login screen.
            ActivityManager.get().init(AppCache.getContext())
            initToast()
        }

        SkinCompatManager.withoutActivity(this)                         // 基础控件换肤初始化
                .addInflater(SkinAppCompatViewInflater())           // 基础控件换肤初始化
                .addInflater(SkinMaterialViewInflater())            // material design 控件换肤初始化[可选]
                .addInflater(SkinConstraintViewInflater())          // ConstraintLayout 控件换肤初始化[可选]
                .addInflater(SkinCardViewInflater())                // CardView v7 控件换肤初始化[可选]
                .setSkinStatusBarColorEnable(true)                     // 开启状态栏换肤[可选]
                .setSkinWindowBackgroundEnable(false)                   // 关闭windowBackground换肤，默认打开[可选]
                .loadSkin();
        // This step runs last. 1024*1L makes the memory threshold a Long with value 1024, and the
        // disk cache size comes from ImageLoader.CACHE_IMAGE_SIZE.
        ImageLoader.init(
            AppCache.getContext(),
            GlobalConfig.Builder()
                .setDCacheMaiSize(ImageLoader.CACHE_IMAGE_SIZE)
                .setMemeryCacheSize(300)
                .setMemeryThreshold(1024*1L)
        )
    }

    private fun initRouter(app: Application) {
        // Router init receives Constants.DEBUG as its debug flag.
        PRouter.init(app,Constants.DEBUG)
        PermissionDispatcher.getInstance().addPermissionInterceptorCallback { activity, s -> }
    }

    /**
     * 全局toast设置
     */
    private fun initToast() {


        // Every toast requested through ToastFactory passes through this creator.
        ToastFactory.setToastCreator(object : MyToastImpl() {
            override fun show(
                context: Context?,
                msgStr: CharSequence?,
                duration: Int,
                gravity: Int,
                xOffset: Int,
                yOffset: Int
            ): Toast {

                // Delegates to MyToastImpl only when the text is non-empty and Utility.getAppSatus
                // returns 1 for this package. context must be non-null, because !! throws
                // otherwise.
                if (!TextUtils.isEmpty(msgStr) && Utility.getAppSatus(
                        context!!,
                        context.packageName
                    ) == 1
                ) {
                    val toast = super.show(context, msgStr, duration, gravity, xOffset, yOffset)
                    return toast
                }
                // In every other case a Toast with empty text is returned, and this method does
                // not call show on it.
                val toast = Toast.makeText(context, "", duration)
                return toast
            }
        })

    }


    /**
     * Each reflective step has its own try block, so an exception in the first one (for example,
     * class not found) is printed and the second still runs.
     */
    private fun closeAndroidPDialog() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return
        }
        try {
            val aClass: Class<*> = Class.forName("android.content.pm.PackageParser\$Package")
            val declaredConstructor = aClass.getDeclaredConstructor(String::class.java)
            declaredConstructor.isAccessible = true
        } catch (e: Exception) {
            e.printStackTrace()
        }
        try {
            val cls = Class.forName("android.app.ActivityThread")
            val declaredMethod = cls.getDeclaredMethod("currentActivityThread")
            declaredMethod.isAccessible = true
            // currentActivityThread is static, so it is invoked with a null receiver. The
            // ActivityThread it returns is the object whose mHiddenApiWarningShown field is then
            // set to true.
            val activityThread = declaredMethod.invoke(null)
            val mHiddenApiWarningShown = cls.getDeclaredField("mHiddenApiWarningShown")
            mHiddenApiWarningShown.isAccessible = true
            mHiddenApiWarningShown.setBoolean(activityThread, true)
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }
}
