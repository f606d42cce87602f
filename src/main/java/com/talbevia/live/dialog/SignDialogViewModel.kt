/*
 * Sends the sign-in request for the current user id and posts Unit to singLiveData on success,
 * which SignDialog observes.
 */
package com.talbevia.live.dialog

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.quararen.frame.mvvm.architecture.BaseViewModel
import com.galmeto.base.ext.withShowLoading
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.user.UserReposity

class SignDialogViewModel(application: Application) : BaseViewModel(application) {

    val singLiveData by lazy { MutableLiveData<Unit>() }

    fun sing() {
        getRepo(UserReposity::class.java)
            .signin(UserInfoManager.getUserId()).withShowLoading(this)
            .subscribe({
                singLiveData.value = Unit
            }, {
                it.printStackTrace()
            })
    }
}
