/*
 * Holds the logged-in user's profile, login model, uid, config and referer for the whole process,
 * with SharedPreferences via SpUtil as the backing store. init() rebuilds the profile, login
 * model, uid and referer from storage; the update methods replace in-memory values and persist
 * them. updateLoginModel also forwards the organization type to GuildInfoManager and dispatches a
 * login event. onLogout and onLogSwitch clear the user store and reset the identity. configBean is
 * lateinit, so init or updateConfig must run before isAudio.
 */
package com.galmeto.base.helper

import android.text.TextUtils
import com.quararen.json.JsonUtil
import com.quararen.logger.LogUtil
import com.quararen.ut.SpUtil
import com.galmeto.base.bean.ConfigBean
import com.galmeto.base.bean.LoginModel
import com.galmeto.base.bean.UserInfo
import com.galmeto.base.constants.SPConstant
import com.galmeto.base.env.EnvironmentConfig
import com.galmeto.base.ext.toJson
import com.galmeto.im.UserInfoSubBean

object UserInfoManager {
    private var mUserInfo: UserInfo? = null
    private var mUserInfoSub: UserInfoSubBean? = null
    private var mLoginModel: LoginModel? = null
    var last_referer = ""//用户进入应用的来源
        private set
    var currentTime: Long = System.currentTimeMillis()//系统当前时间
    fun setLastReferer(value: String) {
        last_referer = value
        // Saved in the app-config store rather than the user store, so clearing the user store on
        // logout keeps it.
        SpUtil.get(SPConstant.AppConfig.spName).saveData("last_referer", value)
    }

    fun setUid(uid: Int) {
        UserInfoManager.uid = uid
    }

    /**
     * -1 means no explicit id; getUserId then falls back to the profile's uid.
     */
    private var uid = -1
    lateinit var configBean: ConfigBean
    fun init() {
        configBean = ConfigBean()
        mUserInfo = JsonUtil.fromJson(
            SpUtil.get(SPConstant.User.spName).readString(SPConstant.User.KEY_USER_INFO),
            UserInfo::class.java
        )

        mLoginModel = JsonUtil.fromJson(
            SpUtil.get(SPConstant.User.spName)
                .readString(SPConstant.User.KEY_USER_LOGIN_MODEL), LoginModel::class.java
        )

        mLoginModel?.let {
            uid = it.uid
        }
        // A missing stored value becomes an empty string.
        last_referer = SpUtil.get(SPConstant.AppConfig.spName).readString("last_referer") ?: ""

    }

    fun updateUserInfo(userInfo: UserInfoSubBean) {
        mUserInfoSub = userInfo
        saveUserInfoToSp()
    }

    fun isAudio(): Boolean = configBean.auditMode == 1

    fun getUserInfo(): UserInfo? {
        return mUserInfo
    }

    fun isVipGuiZu(): Boolean {
        var isGuizu = false
        // The level string is parsed only when non-empty; for example "2" gives true and "0" gives
        // false. A non-numeric level throws NumberFormatException.
        getUserInfo()?.vip?.level.takeIf { !it.isNullOrEmpty() }?.also {
            if (it.toDouble() > 0.0)
                isGuizu = true
        }
        return isGuizu
    }

    fun isVip(): Boolean {//本地vip判断
        getUserInfo()?.let {
            return it.isMember
        }
        return false
    }

    fun isStarCard() =
        getUserInfo()?.startCardInfo?.cardType ?: 0 != "0"

    fun getLoginModel(): LoginModel? {
        return mLoginModel
    }

    /**
     * Order of lookup: a positive uid field, then the profile uid converted to Int, then -1.
     * Example: uid -1 and profile uid "123" give 123.
     */
    fun getUserId(): Int {
        if (uid > 0) return uid
        var userId = -1
        if (mUserInfo != null) {
            mUserInfo?.uid?.let {
                userId = it.toInt()
            }
        }
        return userId
    }

    fun getUserName(): String {
        return mUserInfo?.nickname ?: ""
    }

    fun getUserToken(): String {
        return mLoginModel?.token ?: ""
    }

    private fun saveUserInfoToSp() {
        mUserInfo?.let {
            SpUtil.get(SPConstant.User.spName)
                .saveData(SPConstant.User.KEY_USER_INFO, JsonUtil.toJson(it))
        }
    }

    private fun saveUserLoginModelToSp() {
        var data = mLoginModel?.toJson()
        SpUtil.get(SPConstant.User.spName).saveData(SPConstant.User.KEY_USER_LOGIN_MODEL, data)
    }

    /**
     * Requires both a positive id and a non-empty token.
     */
    fun hasLogin(): Boolean {
        return getUserId() > 0 && !TextUtils.isEmpty(
            getUserToken()
        )
    }

    fun updateLoginModel(loginModel: LoginModel) {
        LogUtil.d("im login --updateLoginModel ${loginModel.uid}")
        // State is set and persisted before the login event is dispatched, so listeners already
        // see the new id and token.
        mLoginModel = loginModel
        uid = loginModel.uid
        loginModel.organizeUserType?.let {
            GuildInfoManager.updateOrganizeUserType(it)
        }
        saveUserLoginModelToSp()
        UserStatusMonitor.disPatchLogin(loginModel)
    }

    fun updateConfig(config: ConfigBean) {
        // Copies the IM app id and baidu keys into EnvironmentConfig's global fields.
        EnvironmentConfig.IMSDK_APPID = config.app_id
        configBean = config
        EnvironmentConfig.baidu_key = config.baidu_key
        EnvironmentConfig.baidu_sec = config.baidu_sec
    }

    fun onLogout() {
        // Clears the whole user store, both profile and login model; the referer in the app-config
        // store stays.
        SpUtil.get(SPConstant.User.spName).clear()
        uid = -1
        mUserInfo = null
        mLoginModel = null
        UserStatusMonitor.disPatchLoginOut()
    }

    /**
     * Resets the same state as onLogout but passes the new login data to EnvironmentConfig.onLogin
     * instead of dispatching a logout event.
     */
    fun onLogSwitch(loginData: LoginModel){
        SpUtil.get(SPConstant.User.spName).clear()
        uid = -1
        mUserInfo = null
        mLoginModel = null
        EnvironmentConfig.onLogin(loginData)
    }

    fun getSubUserInfo(): UserInfoSubBean? {
        return mUserInfoSub
    }

    /**
     * Replaces the profile and persists it as JSON under KEY_USER_INFO.
     */
    fun updateUserInfo(userInfo: UserInfo) {
        mUserInfo = userInfo
        saveUserInfoToSp()
    }
}
