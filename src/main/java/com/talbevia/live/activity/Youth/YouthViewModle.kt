/*
 * Wraps UserReposity calls to turn youth mode on and off and to send a verification SMS, and
 * reports each result through LiveData for the screens to observe. Enabling and disabling post
 * true on success, and false plus a toast of the error message on failure. Closing by code relies
 * on smsid, which a successful sendSms stores, so the SMS must be sent first.
 */
package com.talbevia.live.activity.Youth

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.quararen.frame.mvvm.architecture.BaseViewModel
import com.quararen.toast.ToastUtil
import com.quararen.ut.AppCache
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.user.UserReposity

class YouthViewModle(application: Application) : BaseViewModel(application) {
    /**
     * Shared by the on-path; closeAdolescentData serves both ways of turning the mode off.
     */
    val startAdolescentData by lazy { MutableLiveData<Boolean>() }
    val closeAdolescentData by lazy { MutableLiveData<Boolean>() }
    fun startAdolescent(pwd: Int) {
        getRepo(UserReposity::class.java).startAdolescent(UserInfoManager.getUserId(), pwd)
            .subscribe({
                startAdolescentData.value = true
            }, {
                // False is posted as well, so observers can tell a finished failure from no
                // answer.
                startAdolescentData.value = false
                ToastUtil.show(AppCache.getContext(), it.message)
            })

    }

    fun closeAdolescent(pwd: Int) {
        getRepo(UserReposity::class.java).closeAdolescent(UserInfoManager.getUserId(), pwd)
            .subscribe({
                closeAdolescentData.value = true
            }, {
                closeAdolescentData.value = false
                ToastUtil.show(AppCache.getContext(), it.message)
            })

    }

    /** The id of the last code sent to the user's phone; empty until one was sent. */
    var smsid = ""
    val showTimeCountLiveData by lazy { MutableLiveData<Unit>() }

    fun sendSms(cellphone: String) {
        // The second argument is passed unchanged as the SMS type the repository expects.
        getRepo(UserReposity::class.java).sendSms(cellphone, "6")
            .subscribe({
                // Kept so that closeAdolescentByCode can send it together with the code the user
                // enters.
                smsid = it.smsid
                ToastUtil.show(AppCache.getContext(), "验证码发送成功")
                // Carries no data; observers use each emission only as a signal to start the
                // resend countdown.
                showTimeCountLiveData.value = Unit
            }, {
                ToastUtil.show(AppCache.getContext(), it.message)
            })
    }

    /** Posts to closeAdolescentData, as closing with the password does. */
    fun closeAdolescentByCode(code: String) {
        // Sends whatever smsid holds at call time, which is the id from the last successful
        // sendSms.
        getRepo(UserReposity::class.java).closeAdolescentByCode(UserInfoManager.getUserId(), code, smsid)
            .subscribe({
                closeAdolescentData.value = true
            }, {
                closeAdolescentData.value = false
                ToastUtil.show(AppCache.getContext(), it.message)
            })
    }
}
