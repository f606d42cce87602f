/*
 * Fetches the current user's wallet from UserReposity and publishes it through walletLiveData for
 * MyWalletActivity to observe.
 */
package com.galmeto.moudule.user.wallet

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.quararen.frame.mvvm.architecture.BaseViewModel
import com.galmeto.base.bean.MyWalletModel
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.user.UserReposity

class MyWalletViewModel(application: Application) : BaseViewModel(application) {
    val walletLiveData: MutableLiveData<MyWalletModel> by lazy { MutableLiveData<MyWalletModel>() }//钱包

    /**
     * 拉取我的钱包信息
     */
    fun getMyWallet() {
        // The user id is sent as a string; on failure the error is only printed and walletLiveData
        // keeps its last value.
        getRepo(UserReposity::class.java)
            .getMyWallet(UserInfoManager.getUserId().toString())
            .subscribe({ walletLiveData.value = it }, {
                it.printStackTrace()
            })
    }
}
