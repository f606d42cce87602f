/*
 * Acts as the hub of the settings screen. setViewData gives each row a click handler that opens a
 * route, a web page, the permission screen or a network check. The family row is shown only when
 * the cached user's authStatus equals AuthType.OK.type. The cache-size label is cleared on demand
 * and measured again in onResume. loginOut resets several ConstantCacha session values, opens the
 * login route, then calls EnvironmentConfig.onLogout.
 */
package com.galmeto.moudule.user.setting

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.tortenex.woodpeckerlib.WoodpeckerManager
import com.quararen.logger.LogUtil
import com.quararen.prouter.PRouter
import com.galmeto.base.BaseActivity
import com.galmeto.base.BaseApplication
import com.galmeto.base.bean.WebTransportModel
import com.galmeto.base.constants.AuthType
import com.galmeto.base.env.ConstantCacha
import com.galmeto.base.env.EnvironmentConfig
import com.galmeto.base.env.WebUrlConfig
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.moudule.user.R
import com.galmeto.moudule.user.utils.CacheUtils
import web.WebActivity

@Route(path = "/userCenter/setting")
class SettingActivity : BaseActivity<SettingViewModel>() {
    private var versionCode: Int = 0

    override fun requestLayoutId(): Int {
        return R.layout.activity_setting
    }

    override fun setViewData(savedInstanceState: Bundle?) {
        setTitle("设置")
        LogUtil.d("setViewDatasetViewData")


        findViewById<FrameLayout>(R.id.flFeelBack).setOnClickListener {
            PRouter.openUrl(this, "/userCenter/feedBack")
        }
        findViewById<FrameLayout>(R.id.flClearData).setOnClickListener {
            // After clearing, the label is set straight to "0KB" instead of being measured again.
            // The next onResume replaces it with the real measured size.
            CacheUtils().clearCache()
            findViewById<TextView>(R.id.tvCacheSize).setText("0KB")
        }

        val userInfo = UserInfoManager.getUserInfo()
        // With no cached profile, userInfo?.authStatus is null. That takes the hidden branch
        // unless AuthType.OK.type is itself null.
        if (AuthType.OK.type == userInfo?.authStatus) {
            findViewById<FrameLayout>(R.id.flFamily).setVisibility(View.VISIBLE)
            findViewById<View>(R.id.view_div).setVisibility(View.VISIBLE)
        } else {
            findViewById<FrameLayout>(R.id.flFamily).setVisibility(View.GONE)
            findViewById<View>(R.id.view_div).setVisibility(View.GONE)
        }
        // The listener is attached whether the row is visible or not. A GONE row can't be tapped,
        // so only verified users reach the family screen.
        findViewById<FrameLayout>(R.id.flFamily).setOnClickListener {
            PRouter.openUrl(this, "/userCenter/MyFamily")
        }
        findViewById<Button>(R.id.llLoginOut).setOnClickListener {
            loginOut()
        }

        findViewById<FrameLayout>(R.id.flBackList).setOnClickListener {
            PRouter.openUrl(this, "/userCenter/BlackListActivity")
        }

        findViewById<FrameLayout>(R.id.fmDelete).setOnClickListener {
            val model = WebTransportModel()
            model.url = WebUrlConfig.logout;
            model.title = "账号注销"
            WebActivity.start(this, model)
        }

        findViewById<FrameLayout>(R.id.fmNetTest).setOnClickListener {
            val host = EnvironmentConfig.HOST_URL;
            // Passes the configured host, the user id and the app id, all as strings, to the
            // network-check manager.
            WoodpeckerManager.startCheck(this, host, UserInfoManager.getUserId().toString(), BaseApplication.appId.toString());
        }
        findViewById<FrameLayout>(R.id.fmAboutMe).setOnClickListener {
            PRouter.openUrl(this, "/userCenter/aboutMe")
        }
        findViewById<FrameLayout>(R.id.teenMode).setOnClickListener {
            PRouter.openUrl(this, "/Youth/YouthStartActivity")
        }
        findViewById<FrameLayout>(R.id.flProvice).setOnClickListener {
            // Opened with an explicit Intent instead of a route, so this row needs
            // PermissonSettingActivity in the same module.
            startActivity(Intent(this, PermissonSettingActivity::class.java))
        }

        findViewById<FrameLayout>(R.id.fmReportMe).setOnClickListener {
            // Same route as the feedback entry, but with type set to 1. The plain
            // feedback entry passes no extra.
            val postcard = ARouter.getInstance().build("/userCenter/feedBack")
                .withInt("type", 1)
            PRouter.openUrl(this, postcard);
        }

    }

    override fun onResume() {
        super.onResume()
        // A fresh CacheUtils measures the cache on every resume. The label then reflects growth
        // since the last visit and replaces the "0KB" set after clearing.
        findViewById<TextView>(R.id.tvCacheSize).setText(CacheUtils().cacheSizeFormat)
    }

    override fun observeLiveData() {
    }


    /**
     * The session values are reset before the login route opens, and EnvironmentConfig.onLogout
     * runs last. This activity is not finished here.
     */
    private fun loginOut() {
        //退出登录后新客户阶段设为 0
        ConstantCacha.newPersonClaimPhase = 0
        ConstantCacha.watchLiveCountTime = -1 //可看直播时间重置
        ConstantCacha.watchLiveTouchXuanXiu = false //是否触碰玄秀房间
        ConstantCacha.newPersonIsFirstInRoom = 1 //玄秀房间内 0 更改为 1
        PRouter.openUrl(this, "/login/login")
        EnvironmentConfig.onLogout(1)
    }

}
