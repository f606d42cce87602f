/*
 * Handles deep links aimed at this app. onCreate compares the whole launching URI as a string, and
 * only for the exit link does it run the forced-logout flow, which sends the user to the login
 * screen with a notice.
 */
package com.talbevia.live.activity

import android.content.Intent
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.alibaba.android.arouter.launcher.ARouter
import com.quararen.logger.LogUtil
import com.quararen.prouter.PRouter
import com.quararen.ut.helper.ActivityManager
import com.galmeto.base.env.EnvironmentConfig
import com.galmeto.base.widget.LoadingDialog

class SchemeHandlerActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        LogUtil.e("onForceOffline-SchemeHandlerActivity")
        // Null data or any other URI does nothing. Matching is exact, so extra query parameters or
        // different letter case do not match.
        intent.data?.let {
            when (it.toString()) {
                "worldlive://pzhan/exitApp" -> {
                    LogUtil.e("onForceOffline-onReceiveExitMsg")
                    onReceiveExitMsg()
                }
            }
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // This only stores the new intent. The URI check runs in onCreate, so a link delivered to
        // an instance that is already running is not handled by this class.
        setIntent(intent)
    }

    private fun onReceiveExitMsg() {

        LogUtil.e("onForceOffline-onReceiveExitMsg RouterConstant.Login")
        LoadingDialog.getInstance().cancelLoadingDialog()

        val navigation = ARouter.getInstance().build("/login/login")
            .withString(
                "tip",
                "您的账号于另一台手机上登录"
            )
        // Login is opened from ActivityManager's current activity, not from this one, with the
        // notice text passed as the tip extra. EnvironmentConfig.onLogout(2) runs after navigation
        // has been requested.
        PRouter.openUrl(ActivityManager.get().currentActivity(), navigation)

        EnvironmentConfig.onLogout(2)
    }

}
