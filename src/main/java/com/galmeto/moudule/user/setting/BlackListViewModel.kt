/*
 * Serves the blacklist screen with a paged fetch and a cancel action, each a repository call for
 * the current user id. Results reach the screen only through the three lazily created LiveData
 * fields, set on success or on failure.
 */
package com.galmeto.moudule.user.setting

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.quararen.frame.mvvm.architecture.BaseViewModel
import com.galmeto.base.bean.BlackListModel
import com.galmeto.base.ext.asToast
import com.galmeto.base.ext.withShowLoading
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.user.UserReposity

class BlackListViewModel(application: Application) : BaseViewModel(application) {


    val blackListLiveData by lazy {
        MutableLiveData<BlackListModel>()
    }

    val blackListErrorLiveData by lazy {
        MutableLiveData<Unit>()
    }

    val cancelBlackLiveData by lazy {
        MutableLiveData<BlackListModel.ListBean>()
    }

    public fun blackList(inx: Int, seq: Long) {
        // A failure posts only Unit, so the screen learns that the fetch failed but not why.
        getRepo(UserReposity::class.java).getBlacklist(UserInfoManager.getUserId(), inx, seq)
            .subscribe({
                blackListLiveData.value = it
            }, {
                blackListErrorLiveData.value = Unit
            })
    }


    public fun cancelBlack(item: BlackListModel.ListBean) {
        getRepo(UserReposity::class.java).optionBlackList(
            UserInfoManager.getUserId(),
            item.uid.toInt(),
            "cancel"
        )
            .withShowLoading(this)
            .subscribe({
                // Posts the same item that was passed in, so the screen can find and drop it by
                // equality.
                cancelBlackLiveData.value = item
                "解除成功".asToast(application)
            }, {
                it.printStackTrace()
                // A toast is shown only when the error has a non-null message.
                it.message?.asToast(application)
            })
    }
}
