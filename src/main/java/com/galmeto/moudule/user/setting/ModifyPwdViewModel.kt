/*
 * Backs both password screens. sendSms requests a code and stores the returned smsid.
 * modifyPwdByPhone sends the phone, password, code and that smsid, and modifyPwd changes the
 * password by uid and old password. Every request runs through withShowLoading, and failures print
 * the stack and toast the error message. Results reach the activities only through
 * showTimeCountLiveData, after a code is sent, and finishLiveData, after a successful change.
 */
package com.galmeto.moudule.user.setting

import android.app.Application
import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import com.quararen.frame.mvvm.architecture.BaseViewModel
import com.quararen.toast.ToastUtil
import com.galmeto.base.ext.withShowLoading
import com.galmeto.base.service.user.UserReposity

class ModifyPwdViewModel(app: Application) : BaseViewModel(app) {
    /**
     * Carries no data; it is only a completion signal that both activities observe to finish.
     */
    val finishLiveData by lazy { MutableLiveData<Unit>() }

    fun modifyPwdByPhone(cellphone: String, password: String, code: String) {


        // An empty smsid means no code has been sent successfully by this view model yet, so
        // nothing is requested.
        if (TextUtils.isEmpty(smsid)) {
            ToastUtil.show(getApplication(), "请先点击发送验证码")
            return
        } else {
            // Rejected locally before any request: a 7-character password stops here, while an
            // 8-character one passes.
            if (password.length < 8) {
                ToastUtil.show(getApplication(), "密码必须大于8位")
                return

            }

            withShowLoading(getRepo(UserReposity::class.java).lostPasswd(cellphone, password, code, smsid), this)
                .subscribe(
                    {

                        finishLiveData.value = Unit
                    },
                    { t: Throwable? ->
                        t?.printStackTrace()
                        ToastUtil.show(getApplication(), t?.message)
                    })
        }


    }

    fun modifyPwd(uid: String, oldpassword: String, newpassword: String) {
        withShowLoading(getRepo(UserReposity::class.java).modifyPwd(uid, oldpassword, newpassword), this)
            .subscribe(
                {
                    // Unlike the phone path, this path shows its own success toast after
                    // signalling finish.
                    finishLiveData.value = Unit
                    ToastUtil.show(getApplication(), "修改成功")
                },
                { t: Throwable? ->
                    t?.printStackTrace()
                    ToastUtil.show(getApplication(), t?.message)
                })
    }

    /**
     * Lives as long as the view model. Each successful sendSms overwrites it, and modifyPwdByPhone
     * sends the latest value.
     */
    var smsid = ""
    val showTimeCountLiveData by lazy { MutableLiveData<Unit>() }

    fun sendSms(cellphone: String) {

        withShowLoading(getRepo(UserReposity::class.java).sendSms(cellphone, "3"), this)
            .subscribe(
                {
                    // smsid is stored before the countdown signal, so it is already set by the
                    // time the user can confirm.
                    smsid = it.smsid
                    ToastUtil.show(getApplication(), "验证码发送成功")
                    showTimeCountLiveData.value = Unit
                },
                { t: Throwable? ->
                    t?.printStackTrace()
                    ToastUtil.show(getApplication(), t?.message)
                })
    }
}
