/*
 * Settings-screen view model that sends version-check, account-relation, unbind, account-switch,
 * share-info and WeChat-bind requests through the user and config repositories. Each request is
 * subscribed to at once and publishes its result through one of the MutableLiveData fields for the
 * screen to observe. Failures show the error message as a toast. Some calls also show a loading
 * indicator tied to this model, and the host handler is kept only through a weak reference.
 */
package com.galmeto.moudule.user.setting

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.quararen.frame.IActivityHandler
import com.quararen.frame.mvvm.architecture.BaseViewModel
import com.quararen.toast.ToastUtil
import com.quararen.ut.AppCache
import com.galmeto.base.BaseApplication
import com.galmeto.base.bean.AccountSwitchBean
import com.galmeto.base.bean.LoginModel
import com.galmeto.base.bean.ShareMaoBean
import com.galmeto.base.bean.UpDataModel
import com.galmeto.base.ext.asToast
import com.galmeto.base.ext.withShowLoading
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.config.ConfigReposity
import com.galmeto.base.service.user.UserReposity
import java.lang.ref.WeakReference

class SettingViewModel(application: Application) : BaseViewModel(application) {

    /**
     * A weak reference lets the host handler be garbage collected even while this model is still
     * alive.
     */
    private var mHost: WeakReference<IActivityHandler>? = null

    fun bindHost(contextHandler: IActivityHandler) {
        mHost = WeakReference<IActivityHandler>(contextHandler)
    }

    fun bindWeiXin() {

    }

    private fun bindWeixin(token: String, openid: String) {
        getRepo(UserReposity::class.java)
            ?.uidBindWeiXin(UserInfoManager.getUserId(), token, openid)
            ?.withShowLoading(
                mView = this
            )
            ?.subscribe({
                //绑定成功
                val userInfo = UserInfoManager.getUserInfo()
                // After the server confirms the binding, the cached user is marked as WeChat-bound
                // and no longer a tourist, then written back so later reads see the change.
                userInfo?.uidBindWeiXin = true
                userInfo?.is_tourist = 0
                UserInfoManager.updateUserInfo(userInfo!!)
                // Posting Unit only signals that the binding finished; observers get no payload.
                bindWxLiveData.value = Unit
            }, {
                it.message?.asToast(getApplication())
            })
    }


    /**
     * 检查升级
     */
    fun checkUpdata() {
        // The version query sends the platform string, the application id as text and a fixed "1".
        getRepo(ConfigReposity::class.java)
            ?.getVersion(
                "android",
                BaseApplication.appId.toString(),
                "1"
            )
            ?.withShowLoading(
                mView = this
            )
            ?.subscribe({
                updataLiveData.value = it
            }, {
                ToastUtil.show(getApplication(), it.message)
            })
    }

    fun getUserInfo() {

    }

    fun accountRelationPage() {
        // Without a cached login model no request is sent, so observers of accountLiveData get
        // nothing.
        if (UserInfoManager.getLoginModel() == null) {
            return
        }
        getRepo(ConfigReposity::class.java)
            ?.accountRelationPage(UserInfoManager.getLoginModel()!!.uid.toString())
            ?.subscribe({
                accountLiveData.value = it
            }, {
                ToastUtil.show(getApplication(), it.message)
            })
    }

    /**
     * 删除绑定
     * @param del_uid String
     */
    fun delAccountRelation(del_uid: String) {
        getRepo(ConfigReposity::class.java)
            ?.delAccountRelation(UserInfoManager.getUserInfo()!!.uid, del_uid)
            ?.withShowLoading(mView = this)
            ?.subscribe({
                ToastUtil.show(getApplication(), "删除成功")
                // Observers receive true only on success; a failure posts nothing here.
                dellLiveData.value = true
            }, {
                ToastUtil.show(getApplication(), it.message)
            })
    }

    /**
     * 切换账户
     * @param uid String
     */
    fun switchLogin(uid: String) {
        // No loading indicator is shown for the switch.
        getRepo(ConfigReposity::class.java)?.switchLogin(uid)?.subscribe({
            switchAccountLiveData.value = it
        }, {
            // Posting null lets observers react to a failed switch as well as to a success.
            switchAccountLiveData.value = null
            ToastUtil.show(getApplication(), it.message)
        })
    }

    fun getShareMaoBean() {
        getRepo(UserReposity::class.java)
            .getShareMaoInformation()
            .subscribe({
                shareMaoInformationLiveData.value = it
            }, {
                ToastUtil.show(AppCache.getContext(), it.message)
            })
    }

    /**
     * Each lazy delegate creates its LiveData on first access, whether that comes from an observer
     * or from a callback setting a value.
     */
    val updataLiveData: MutableLiveData<UpDataModel> by lazy { MutableLiveData() }
    val dellLiveData: MutableLiveData<Boolean> by lazy { MutableLiveData() }
    val switchAccountLiveData: MutableLiveData<LoginModel> by lazy { MutableLiveData<LoginModel>() }
    val accountLiveData: MutableLiveData<AccountSwitchBean> by lazy { MutableLiveData<AccountSwitchBean>() }
    val shareMaoInformationLiveData: MutableLiveData<ShareMaoBean> by lazy { MutableLiveData<ShareMaoBean>() }
    val bindWxLiveData: MutableLiveData<Unit> by lazy { MutableLiveData<Unit>() }
}
