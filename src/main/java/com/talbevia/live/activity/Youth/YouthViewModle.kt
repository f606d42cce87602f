package com.talbevia.live.activity.Youth

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.quararen.frame.mvvm.architecture.BaseViewModel
import com.quararen.toast.ToastUtil
import com.quararen.ut.AppCache
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.user.UserReposity

class YouthViewModle(application: Application) : BaseViewModel(application) {
    /**
     * Each holds true on success and false on failure. On failure, the error message is also shown
     * as a toast.
     */
    val startAdolescentData by lazy { MutableLiveData<Boolean>() }
    val closeAdolescentData by lazy { MutableLiveData<Boolean>() }
    fun startAdolescent(pwd: Int) {
        getRepo(UserReposity::class.java).startAdolescent(UserInfoManager.getUserId(), pwd)
            .subscribe({
                // LiveData's setValue must run on the main thread, so these callbacks have to be
                // delivered there.
                startAdolescentData.value = true
            }, {
                startAdolescentData.value = false
                ToastUtil.show(AppCache.getContext(), it.message)
            })

    }

    fun closeAdolescent(pwd: Int) {
        getRepo(UserReposity::class.java).closeAdolescent(UserInfoManager.getUserId(), pwd)
            .subscribe({
                closeAdolescentData.value = true
            }, {
                closeAdolescentData.value = false
                ToastUtil.show(AppCache.getContext(), it.message)
            })

    }


}
