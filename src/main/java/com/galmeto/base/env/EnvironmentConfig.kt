package com.galmeto.base.env

import android.content.Context
import com.galmeto.base.bean.ConfigBean
import com.galmeto.base.bean.GoldenAutumnBean
import com.galmeto.base.bean.LoginModel
import com.galmeto.base.bean.RoomUserInfoBean
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.im.IMManager
import com.galmeto.im.SdkConfig
import com.galmeto.im.UserinfoProvider
import com.quararen.game.GameImManager
import com.quararen.ut.AppCache
import com.quararen.ut.SpUtil
import com.quararen.renovace2.Renovace

/**
 * Where the app's servers are and what the signed-in session knows of them. The platform API's address comes from
 * the system property `app.host` when set; then every request, also to the hosts the services name themselves, goes
 * there.
 */
object EnvironmentConfig {
    private val hostSetting: String? = System.getProperty("app.host")

    @JvmField
    var HOST_URL: String = (hostSetting ?: "http://127.0.0.1:8080").trimEnd('/')

    @JvmField
    var HOST_CONFIG: String = "$HOST_URL/config/host"

    @JvmField
    var IMSDK_APPID = 0

    @JvmField
    var IMSDK_BIGGROUDID = "@TGS#aBIGGROUP"

    @JvmField
    var baidu_key: String? = ""

    @JvmField
    var baidu_sec: String? = ""

    @JvmField
    var tsSwitch = false

    init {
        Renovace.baseUrl = HOST_URL
        Renovace.redirectAll = hostSetting != null
        // The IM account is the signed-in user: uid and login token.
        IMManager.setUserinfoProvider(object : UserinfoProvider {
            override fun getUid() = UserInfoManager.getUserId().let { if (it > 0) "$it" else "" }
            override fun getSign() = UserInfoManager.getUserToken()
        })
        IMManager.setSdkConfig(object : SdkConfig {
            override fun getAccountType() = 0
            override fun getAppId() = IMSDK_APPID
        })
    }

    @JvmStatic
    fun init(context: Context) {
        Renovace.baseUrl = HOST_URL
    }

    /** The platform API's address learnt from the host config. */
    @JvmStatic
    fun updateCahceConfig(config: ConfigBean) {
        UserInfoManager.updateConfig(config)
    }

    @JvmStatic
    fun onLogin(loginModel: LoginModel) {
        UserInfoManager.updateLoginModel(loginModel)
        IMManager.getInstance().init(AppCache.getContext())
        GameImManager.init()
    }

    /** type: 1 the user logged out, 2 logged in elsewhere, 4 banned. */
    @JvmStatic
    fun onLogout(type: Int) {
        // the user logged out: the kept account goes, so the next start does not log in by itself
        if (type == 1) SpUtil.get("login").clear()
        UserInfoManager.onLogout()
        IMManager.getInstance().logout()
        GameImManager.release()
    }

    /** Maotai event state from the room: 1 while it runs (the gift panel then shows its entry). */
    @JvmField
    var MT_STATUS = 0

    /** The user's safety guarantees on gifts, from the room (the gift panel counts them down). */
    @JvmField
    val SAFETY_LIST: MutableList<RoomUserInfoBean.SafetyListBean> = ArrayList()

    /** 1 shows the talent-show entry on the gift panel. */
    @JvmField
    var showXuanxiu = 0

    /** Non-empty shows the growth-fund entry on the gift panel; growUrl is its page. */
    @JvmField
    var showGrowfund = ""

    @JvmField
    var growUrl = ""

    /** The star-card offer opened from a gift page's VIP mask. */
    @JvmField
    var sGoldenAutumnBean = GoldenAutumnBean()
}
