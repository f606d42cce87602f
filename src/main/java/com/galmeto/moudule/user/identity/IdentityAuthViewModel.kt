/*
 * Submits identity verification and then refreshes the cached user so the screen can react to the
 * new status. The two requests run in sequence: the user info fetch starts only after the
 * submission succeeds. Either failure shows its error message as a toast.
 */
package com.galmeto.moudule.user.identity

import android.app.Application
import android.widget.Toast

import androidx.lifecycle.MutableLiveData

import com.quararen.frame.mvvm.architecture.BaseViewModel
import com.quararen.toast.ToastUtil
import com.quararen.ut.AppCache
import com.galmeto.base.ext.withShowLoading
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.user.UserReposity
import com.galmeto.moudule.user.R

class IdentityAuthViewModel(application: Application) : BaseViewModel(application){
    /**
     * Receives the auth status read back from UserInfoManager after the refresh; it is created
     * lazily on first access.
     */
    val identityAuthLiveData: MutableLiveData<String> by lazy {
        MutableLiveData<String>()
    }

    fun identityAuth(cardname: String, cardid: String, cellphone: String) {
        getRepo(UserReposity::class.java).identityAuth(UserInfoManager.getUserId(),cardname, cardid,cellphone)
            .withShowLoading(this)
            .subscribe({
                getUserInfo();
            },{
                ToastUtil.show(getApplication(),it.message)
            })
    }

    private fun getUserInfo(){
        getRepo(UserReposity::class.java).getUserInfo(UserInfoManager.getUserId())
            .subscribe({
                UserInfoManager.updateUserInfo(it)
                Toast.makeText(getApplication(), R.string.identity_submitted, Toast.LENGTH_SHORT).show()
                // Set after updateUserInfo, so observers that read the cache see the new status.
                identityAuthLiveData.value = UserInfoManager.getUserInfo()?.getAuthStatus()
            },{
                ToastUtil.show(AppCache.getContext(),it.message)
            })
    }
}
