/*
 * Wraps the wealth-box calls for the signed-in user and reports each outcome through its own
 * LiveData. These hold the box contents, a Boolean for setting the password, and strings for
 * deposits and withdrawals, where an empty string means success. Errors are toasted for the
 * contents load and the lock, while deposit and withdrawal hand their error text to the observer
 * instead.
 */
package com.galmeto.moudule.user.setting

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.quararen.frame.mvvm.architecture.BaseViewModel
import com.quararen.toast.ToastUtil
import com.galmeto.base.bean.WealthBoxBean
import com.galmeto.base.ext.withShowLoading
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.wealth.WealthReposity

class WealthViewModel(application: Application) : BaseViewModel(application) {

    val wealthLiveData by lazy { MutableLiveData<WealthBoxBean>() }

    /** Empty after a deposit went through, else the reason it did not. */
    val saveLiveData by lazy { MutableLiveData<String>() }

    /** Empty after coins were taken out, else the reason they were not. */
    val outLiveData by lazy { MutableLiveData<String>() }

    val lockBoxLiveData by lazy { MutableLiveData<Boolean>() }

    fun myWealthBox() {
        // A failure only toasts the error, so wealthLiveData keeps any earlier value.
        getRepo(WealthReposity::class.java).myWealthBox(UserInfoManager.getUserId())
            .subscribe({
                wealthLiveData.value = it
            }, {
                ToastUtil.show(getApplication(), it.message)
            })
    }

    /**
     * pwd and pwd2 are both passed on unchecked; the repository call gets them as typed.
     */
    fun lockBox(pwd: String, pwd2: String) {
        getRepo(WealthReposity::class.java).lockBox(UserInfoManager.getUserId(), pwd, pwd2).withShowLoading(this)
            .subscribe({
                lockBoxLiveData.value = true
            }, {
                ToastUtil.show(getApplication(), it.message)
                // Posts false after the toast, so an observer hears about failures as well as
                // successes.
                lockBoxLiveData.value = false
            })
    }

    fun saveCoin(coin: String) {
        getRepo(WealthReposity::class.java).saveCoin(UserInfoManager.getUserId(), coin).withShowLoading(this)
            .subscribe({
                saveLiveData.value = ""
            }, {
                // A null message is replaced by a fixed failure text, so it is not posted as the
                // empty success value.
                saveLiveData.value = it.message ?: "存入失败"
            })
    }

    fun takeoutCoin(coin: String, pwd: String) {
        getRepo(WealthReposity::class.java).takeoutCoin(UserInfoManager.getUserId(), coin, pwd).withShowLoading(this)
            .subscribe({
                outLiveData.value = ""
            }, {
                outLiveData.value = it.message ?: "取出失败"
            })
    }
}
