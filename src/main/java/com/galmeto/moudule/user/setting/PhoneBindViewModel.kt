/*
 * Runs the SMS-code flow for binding or changing a phone number. sendSms stores the smsid the
 * server returns and fires showTimeCountLiveData. bindPhone, changePhoneCheck and changePhoneBind
 * each need that smsid, so sendSms must succeed first; until then they show a toast and send no
 * request. Each request's result is shown as a toast, and the bind flows also write the new number
 * into the cached user info before posting to the LiveData the screen observes.
 */
package com.galmeto.moudule.user.setting

import android.app.Application
import android.text.TextUtils
import android.widget.Toast
import androidx.lifecycle.MutableLiveData
import com.quararen.frame.mvvm.architecture.BaseViewModel
import com.quararen.toast.ToastUtil
import com.galmeto.base.ext.appContext
import com.galmeto.base.ext.asToast
import com.galmeto.base.ext.withShowLoading
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.user.UserReposity

class PhoneBindViewModel(application: Application) : BaseViewModel(application) {

    //验证码获取成功标识
    val showTimeCountLiveData: MutableLiveData<Unit> by lazy { MutableLiveData<Unit>() }

    //绑定手机号结果
    val bindPhoneLivedata: MutableLiveData<Boolean> by lazy { MutableLiveData<Boolean>() }

    //验证手机号结果
    val checkPhoneLivedata: MutableLiveData<Boolean> by lazy { MutableLiveData<Boolean>() }

    /**
     * Empty until a sendSms call succeeds. It is never cleared, so later submits reuse the id from
     * the most recent successful send.
     */
    var smsid = "";

    fun sendSms(cellphone: String, type: String) {
        getRepo(UserReposity::class.java).sendSms(cellphone, type).withShowLoading(this).subscribe({
            // The id is stored before the countdown signal is posted, so any submit made after the
            // countdown starts already has it.
            smsid = it.smsid
            Toast.makeText(appContext(), "验证码发送成功", Toast.LENGTH_SHORT).show()
            showTimeCountLiveData.setValue(Unit)
        }, {
            it.printStackTrace()
            it.message?.asToast(appContext())
        })
    }

    fun bindPhone(cellphone: String, code: String) {
        if (TextUtils.isEmpty(smsid)) {
            ToastUtil.show(appContext(), "请先获取验证码")
            return
        }
        // Passes the user id as returned by getUserId and a literal 0 as the last argument, while
        // the change-phone calls pass the id as a string plus a string code.
        getRepo(UserReposity::class.java).bindMobilePhone(UserInfoManager.getUserId(), cellphone, code, smsid, 0)
            .withShowLoading(this).subscribe({
                Toast.makeText(appContext(), "绑定成功", Toast.LENGTH_SHORT).show()
                // Copies the server-side change into the cached profile: sets the new number, sets
                // is_tourist to 0, then saves it through updateUserInfo.
                val userInfo = UserInfoManager.getUserInfo()
                userInfo!!.cellphone = cellphone
                userInfo.is_tourist = 0
                UserInfoManager.updateUserInfo(userInfo)
                bindPhoneLivedata.value = true
            }, {
                it.printStackTrace()
                it.message?.asToast(appContext())
                // Posting false lets the observer tell a failed bind from a successful one. The
                // change-phone methods post nothing on failure.
                bindPhoneLivedata.value = false
            })
    }

    fun changePhoneCheck(cellphone: String, code: String) {
        if (TextUtils.isEmpty(smsid)) {
            ToastUtil.show(appContext(), "请先获取验证码")
            return
        }
        // Here code comes before cellphone in the argument list, the reverse of bindPhone. A
        // successful check posts true to checkPhoneLivedata and not to the bind LiveData.
        getRepo(UserReposity::class.java).changePhoneCheck(UserInfoManager.getUserId().toString(), code, cellphone, smsid, "6").withShowLoading(this).subscribe({
            ToastUtil.show(appContext(), "校验成功")
            checkPhoneLivedata.value = true
        }, {
            it.message?.asToast(appContext())
        })
    }

    fun changePhoneBind(cellphone: String, code: String) {
        if (TextUtils.isEmpty(smsid)) {
            ToastUtil.show(appContext(), "请先获取验证码")
            return
        }
        // Success reuses bindPhoneLivedata, so one observer handles both bind flows. Unlike
        // bindPhone, this flow updates only the cellphone and leaves is_tourist unchanged.
        getRepo(UserReposity::class.java).changePhoneBind(UserInfoManager.getUserId().toString(), code, cellphone, smsid, "4").withShowLoading(this).subscribe({
            ToastUtil.show(appContext(), "绑定成功")
            val userInfo = UserInfoManager.getUserInfo()
            userInfo!!.cellphone = cellphone
            UserInfoManager.updateUserInfo(userInfo)
            bindPhoneLivedata.value = true
        }, {
            it.message?.asToast(appContext())
        })
    }
}
