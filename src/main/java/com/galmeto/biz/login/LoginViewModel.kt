/*
 * Runs the login screen's network calls: SMS code sending, code, password, one-key and tourist
 * login, an update-version check and a feature-switch query, each through a repository fetched
 * with getRepo. Login outcomes go to one LoginResultListener registered with observerLogin, while
 * the SMS countdown and the version data go out through LiveData. The SMS id from sendSms is
 * shared state that loginByCode needs, so sendSms must succeed first. On success each login path
 * stores the shared anchor uid in RoomStartCheckHelper and sends statistic events before or after
 * notifying the listener.
 */
package com.galmeto.biz.login

import android.app.Application
import android.os.Bundle
import android.text.TextUtils
import android.widget.Toast
import androidx.lifecycle.MutableLiveData
import com.tortenex.deviceunique.OAIDHelper
import com.quararen.frame.mvvm.architecture.BaseViewModel
import com.quararen.toast.ToastUtil
import com.quararen.ut.AppCache
import com.quararen.ut.AppUtil
import com.quararen.ut.SpUtil
import com.galmeto.base.BaseApplication
import com.galmeto.base.BuryPointHelper
import com.galmeto.base.LifeCircleCall
import com.galmeto.base.bean.LoginModel
import com.galmeto.base.bean.UpDataModel
import com.galmeto.base.constants.SPConstant
import com.galmeto.base.ext.appContext
import com.galmeto.base.ext.asToast
import com.galmeto.base.ext.withShowLoading
import com.galmeto.base.helper.RoomStartCheckHelper
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.config.ConfigReposity
import com.galmeto.base.service.login.LoginReposity
import com.galmeto.base.service.user.UserReposity
import com.galmeto.base.utils.ChannelUtil

class LoginViewModel(application: Application, data: Bundle?) : BaseViewModel(application, data) {
    /**
     * Empty until a sendSms call succeeds; loginByCode refuses to run while it is empty and then
     * sends it with the code.
     */
    var smsid = ""
    /**
     * Gets Unit once per successful SMS send; the value carries nothing, and observers react to
     * the event itself.
     */
    val showTimeCountLiveData: MutableLiveData<Unit> by lazy {
        MutableLiveData<Unit>()
    }

    /**
     * Set only when checkUpdata succeeds; a failed check just prints the error, so observers
     * receive nothing.
     */
    val updataLiveData: MutableLiveData<UpDataModel> by lazy {
        MutableLiveData<UpDataModel>()
    }

    /**
     * Each call on it is null-safe, so a login started with no listener still runs its request and
     * side effects and simply reports to no one.
     */
    private var mLoginResultListener: LoginResultListener? = null

    fun observerLogin(loginResultListener: LoginResultListener?) {
        this.mLoginResultListener = loginResultListener
    }

    /**
     * withShowLoading covers only this request; on success it stores smsid, shows a toast and
     * fires the countdown, and on failure it toasts the error message when there is one.
     */
    fun sendSms(cellphone: String, type: String) {
        getRepo<UserReposity>()
                .sendSms(cellphone, type)
                .withShowLoading(this)
                .subscribe({
                    smsid = it.smsid
                    Toast.makeText(this.appContext(), "验证码发送成功", Toast.LENGTH_SHORT).show()
                    showTimeCountLiveData.value = Unit
                }, {
                    it.printStackTrace()
                    it.message?.asToast(this.appContext())
                })
    }

    /**
     * type 为 1 时使用当前用户的 uid
     * */
    fun loginByCode(phone: String, code: String, type: Int) {
        // Without an smsid the server cannot match the code, so this returns before onLoginStart
        // and the listener sees no start or failure.
        if (TextUtils.isEmpty(smsid)) {
            ToastUtil.show(appContext(), "请先获取验证码")
            return
        }
        mLoginResultListener?.onLoginStart()
        // With type 1 the current user's uid is sent, which needs UserInfoManager to hold user
        // info; any other type sends an empty uid.
        val uid = if (type == 1) {
            UserInfoManager.getUserInfo()!!.uid
        } else {
            ""
        }
        getRepo<LoginReposity>().loginByCode(phone, code, smsid, uid)
                .subscribe({
                    // Stored before the listener is told, so the success handler can already read
                    // it.
                    RoomStartCheckHelper.aUidToEnterAfaterStartApp = it.shareAnchorUid.toString()
                    UserInfoManager.setLastReferer("sy")
                    // New accounts get one extra statistic event on top of the one sent for every
                    // code login.
                    if (it.isNewX) {
                        BuryPointHelper.buryStatistic(5)
                    }
                    mLoginResultListener?.onLoginSuccess(it)
                    BuryPointHelper.buryStatistic(57)
                }, {
                    mLoginResultListener?.onLoginFailed(it)
                })
    }

    /**
     * type 为 1 时使用当前用户的 uid
     * */
    fun loginByPhone(phone: String, password: String, type: Int) {
        // Unlike loginByCode, no prior SMS step is required here.
        mLoginResultListener?.onLoginStart()
        val uid = if (type == 1) {
            UserInfoManager.getUserInfo()!!.uid
        } else {
            ""
        }
        getRepo<LoginReposity>().login(phone, password, uid)
                .subscribe({
                    RoomStartCheckHelper.aUidToEnterAfaterStartApp = it.shareAnchorUid.toString()
                    UserInfoManager.setLastReferer("sy")
                    BuryPointHelper.buryStatistic(61)
                    mLoginResultListener?.onLoginSuccess(it)
                }, {
                    mLoginResultListener?.onLoginFailed(it)
                })
    }

    fun checkUpdata() {
        // Sends the platform name, the app id as text and a fixed "0" as the third argument.
        getRepo<ConfigReposity>().getVersion("android", BaseApplication.appId.toString(), "0")
                .subscribe({
                    updataLiveData.value = it
                }, {
                    it.printStackTrace()
                })
    }

    /**
     * No onLoginStart is sent on this path; the listener only hears success or failure.
     */
    fun onekeyLogin(appId: String, appkey: String, accessToken: String, type: Int) {
        val uid = if (type == 1) {
            UserInfoManager.getUserInfo()!!.uid
        } else {
            ""
        }
        getRepo<LoginReposity>().onekeylogin(appId, appkey, accessToken, uid)
                .subscribe({
                    RoomStartCheckHelper.aUidToEnterAfaterStartApp = it.shareAnchorUid.toString()
                    if (it.isNewX) {
                        BuryPointHelper.buryStatistic(4)
                    }
                    BuryPointHelper.buryStatistic(56)
                    mLoginResultListener?.onLoginSuccess(it)
                }, {
                    mLoginResultListener?.onLoginFailed(it)
                })
    }

    fun touristLogin() {
        val channel=ChannelUtil.getChannel(AppCache.getContext())
        val version=AppUtil.getVersionCode(AppCache.getContext())
        // The stored UUID wins when present; the OAIDHelper fallback is built from channel,
        // version code and app id, and as a Kotlin argument it is computed even when a stored
        // value exists.
        val uuid=SpUtil.get(SPConstant.Config.spName).readString(SPConstant.Config.UUID,
            OAIDHelper.getUUID(AppCache.getContext(),channel + version + BaseApplication.appId)
        )
        mLoginResultListener?.onLoginStart()

        getRepo<LoginReposity>()
            .touristLogin("194", uuid, ChannelUtil.getChannel(AppCache.getContext()))
            .subscribe({
                if (it.isNewX) {
                    if (it.isNewX) {
                        BuryPointHelper.buryStatistic(6)
                    }
                }
                BuryPointHelper.buryStatistic(58)

                RoomStartCheckHelper.aUidToEnterAfaterStartApp = it.shareAnchorUid.toString()
                mLoginResultListener?.onLoginSuccess(it)
            },{
                // Besides the listener, a failed tourist login also toasts its message when it has
                // one.
                mLoginResultListener?.onLoginFailed(it)
                it.message?.asToast()
            })
    }

    /**
     * Only a success reaches lifeCallBack; on error it is never called, so callers must not wait
     * on it.
     */
    fun getSwitchs(posi: String, lifeCallBack: LifeCircleCall<Boolean>) {
        getRepo<ConfigReposity>().getSwitchs(UserInfoManager.getUserId(), posi, AppUtil.getVersionCode(AppCache.getContext()).toString())
                .subscribe({
                    lifeCallBack.onNext(it.isSwitchs)
                }, {
                    it.printStackTrace()
                })
    }

    /**
     * Dropping the listener means requests that finish after clearing report to nobody.
     */
    override fun onCleared() {
        super.onCleared()
        mLoginResultListener = null
    }

    interface LoginResultListener {
        fun onLoginStart()
        fun onLoginSuccess(loginData: LoginModel)
        fun onLoginFailed(e: Throwable)
    }
}
