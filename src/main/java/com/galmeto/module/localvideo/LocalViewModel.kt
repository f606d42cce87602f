/*
 * Reads and changes the current user's account, banners and saved movie websites through the user
 * and live repositories, and publishes results into lazily built LiveData holders. Each method
 * keys its request by the user id from UserInfoManager. Failures are printed and otherwise
 * dropped, so a failed call leaves its LiveData unchanged. Only requestTogether sets its own
 * threads: it runs the request on a new thread and delivers on the main one.
 */
package com.galmeto.module.localvideo

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.quararen.frame.mvvm.architecture.BaseViewModel
import com.galmeto.base.LifeCircleCall
import com.galmeto.base.MovieWebSiteBean
import com.galmeto.base.bean.BannerModel
import com.galmeto.base.bean.UserInfo
import com.galmeto.base.ext.asToast
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.live.LiveReposity
import com.galmeto.base.service.user.UserReposity
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class LocalViewModel(application: Application) : BaseViewModel(application) {

    val userInfoLiveData by lazy {
        MutableLiveData<UserInfo>()
    }

    val bannerLiveData by lazy {
        MutableLiveData<List<BannerModel>>()
    }

    /**
     * Typed Any: the cancel-account response is passed through as received, for observers to
     * interpret.
     */
    val cancellationData by lazy { MutableLiveData<Any>() }

    val movieWebSiteLiveData by lazy { MutableLiveData<List<MovieWebSiteBean>>() }

    fun getCancelAccount() {
        getRepo(UserReposity::class.java).getCancelAccount(UserInfoManager.getUserId().toString())
            .subscribe({
                cancellationData.value = it
            }){
                it.printStackTrace()
            }
    }



    fun getUserInfo(){
        getRepo(UserReposity::class.java).getUserInfo(UserInfoManager.getUserId())
            .subscribe({
                // The shared user store is updated before observers are told, so an observer that
                // reads UserInfoManager sees the new data.
                UserInfoManager.updateUserInfo(it)
                userInfoLiveData.value = it
            }){
                it.printStackTrace()
            }
    }

    fun requestTogether(){
        getRepo(LiveReposity::class.java).getHotLiveBanner(UserInfoManager.getUserId().toString())
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // An empty list, or one whose first element is not a BannerModel, publishes
                // nothing and keeps the previous banners; only the first element's type is
                // checked.
                if (it != null && it.isNotEmpty()){
                    if (it[0] is BannerModel){
                        bannerLiveData.value = it
                    }
                }
            },{
                it.printStackTrace()
            })
    }

    fun getWebSites(){
        getRepo(UserReposity::class.java).getMovieWebSite(UserInfoManager.getUserId().toString())
            .subscribe({
                movieWebSiteLiveData.value = it
            },{
                it.printStackTrace()
            })
    }

    fun addMovieWebSite(url:String,name:String,lifeCallBack:LifeCircleCall<Any>){
        getRepo(UserReposity::class.java).addMovieWebSite(UserInfoManager.getUserId().toString(), url, name)
            .subscribe({
                // Only code 200 reaches the callback and shows the server message as a toast; any
                // other code is dropped without feedback.
                when (it.code){
                    200 ->{
                        lifeCallBack.onNext(it)
                        it.message!!.asToast()
                    }
                }
            },{
                it.printStackTrace()
            })
    }

    fun deleteMovieWebSite(id:String){
        getRepo(UserReposity::class.java).deleteMovieWebSite(UserInfoManager.getUserId().toString(),id)
            .subscribe({
            },{
                it.printStackTrace()
            })
    }
}
