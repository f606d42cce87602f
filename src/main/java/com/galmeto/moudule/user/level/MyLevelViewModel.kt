/*
 * Loads a user's level and profile for MyLevelActivity through two independent UserReposity
 * requests, each publishing to its own LiveData.
 */
package com.galmeto.moudule.user.level

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.quararen.frame.mvvm.architecture.BaseViewModel
import com.galmeto.base.bean.UserInfo
import com.galmeto.base.bean.UserLevelModel
import com.galmeto.base.service.user.UserReposity

class MyLevelViewModel(application: Application) : BaseViewModel(application) {

    val userLevelLiveData: MutableLiveData<UserLevelModel> by lazy {
        MutableLiveData<UserLevelModel>()
    }
    val userInfoLiveData:MutableLiveData<UserInfo> by lazy {
        MutableLiveData<UserInfo>()
    }


    fun getUserLevel(uid: String) {

        // Both requests start together and may complete in any order. Failures are only printed,
        // so the matching LiveData keeps its previous value.
        getRepo(UserReposity::class.java)
            .getUserLevel(uid)
            .subscribe({
                userLevelLiveData.value = it
            }, {
                it.printStackTrace()
            });
        // toInt throws NumberFormatException if uid is not a decimal integer, before this request
        // is made.
        getRepo(UserReposity::class.java).getUserInfo(uid.toInt())
            .subscribe({
                userInfoLiveData.value=it
            },{
                it.printStackTrace()
            })
    }

}
