/*
 * Loads three independent parts of the profile tab, each keyed by the signed-in user's id from
 * UserInfoManager, and publishes each into its own LiveData. The three calls share no state and
 * can run in any order. Failures are only printed, so the matching LiveData keeps its last value
 * and observers see nothing new.
 */
package com.galmeto.moudule.user

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.quararen.frame.mvvm.architecture.BaseViewModel
import com.galmeto.base.bean.BannerModel
import com.galmeto.base.bean.MyWalletModel
import com.galmeto.base.bean.UserInfo
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.live.LiveReposity
import com.galmeto.base.service.user.UserReposity

/** The profile tab's data: the signed-in user's profile, wallet and banners. */
class MeViewModel(application: Application) : BaseViewModel(application) {

    val userInfoLiveData by lazy { MutableLiveData<UserInfo>() }

    val walletLiveData by lazy { MutableLiveData<MyWalletModel>() }

    val bannerLiveData by lazy { MutableLiveData<List<BannerModel>>() }

    /** Keeps the profile in UserInfoManager before publishing it, since the page reads it from there. */
    fun getUserInfo() {
        getRepo(UserReposity::class.java).getUserInfo(UserInfoManager.getUserId())
            .subscribe({
                UserInfoManager.updateUserInfo(it)
                userInfoLiveData.value = it
            }) {
                it.printStackTrace()
            }
    }

    fun getMyWallet() {
        // The wallet and banner calls take the id as a string, while the profile call takes it as
        // returned.
        getRepo(UserReposity::class.java).getMyWallet(UserInfoManager.getUserId().toString())
            .subscribe({
                walletLiveData.value = it
            }) {
                it.printStackTrace()
            }
    }

    fun getBanner() {
        // Banners come from the live repository's hot-live banner call, not the user repository.
        getRepo(LiveReposity::class.java).getHotLiveBanner(UserInfoManager.getUserId().toString())
            .subscribe({
                bannerLiveData.value = it
            }) {
                it.printStackTrace()
            }
    }
}
