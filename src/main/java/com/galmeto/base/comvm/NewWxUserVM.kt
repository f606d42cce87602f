/*
 * Requests the new WeChat user gift for one step and publishes the result through
 * newWxUserGetGiftBeanLiveData. Callers observe that field before calling getWxUserGift.
 */
package com.galmeto.base.comvm

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.quararen.frame.mvvm.architecture.BaseViewModel
import com.quararen.toast.ToastUtil
import com.quararen.ut.AppCache
import com.galmeto.base.bean.NewWxUserGetGiftBean
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.config.ConfigReposity

/**
 * 新手微信用户 礼包类
 */
class NewWxUserVM(application: Application) : BaseViewModel(application) {

    val newWxUserGetGiftBeanLiveData by lazy {
        MutableLiveData<NewWxUserGetGiftBean>()
    }

    /**
     * 获取新手微信用户礼包
     */
    fun getWxUserGift(step: Int) {
        // The step is passed to the repository unchanged, together with the current user id as
        // text.
        getRepo(ConfigReposity::class.java).getWxUserGuideGift(UserInfoManager.getUserId().toString(), step)
                .subscribe({
                    newWxUserGetGiftBeanLiveData.value = it
                }, {
                    it.printStackTrace()
                    ToastUtil.show(AppCache.getContext(),it?.message)
                    // On failure a toast shows the error, and observers receive null.
                    newWxUserGetGiftBeanLiveData.value = null
                })
    }

}
