package com.talbevia.live.activity.main

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.galmeto.base.bean.UserInfo
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.user.UserReposity
import com.quararen.frame.mvvm.architecture.BaseViewModel

/** The main screen's view model: the signed-in user's profile; the pages it hosts keep their own. */
class MainViewModel(application: Application) : BaseViewModel(application) {
    val userInfoLiveData = MutableLiveData<UserInfo>()

    /** Loads the signed-in user's profile and keeps it in UserInfoManager. */
    fun getUserInfo() {
        getRepo(UserReposity::class.java).getUserInfo(UserInfoManager.getUserId()).subscribe({
            UserInfoManager.updateUserInfo(it)
            userInfoLiveData.value = it
        }, { it.printStackTrace() })
    }
}
