/*
 * Fetches the current user's topic list and saved address through the user repository, and pushes
 * each result into its own LiveData for observers. A failure is only logged, so the LiveData keeps
 * whatever value it held before.
 */
package com.talbevia.live.publish

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.quararen.frame.mvvm.architecture.BaseViewModel
import com.quararen.logger.LogUtil
import com.galmeto.base.bean.AddressBean
import com.galmeto.base.bean.TopicBean
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.user.UserReposity

class PublishViewModel(application: Application) : BaseViewModel(application) {

    /**
     * Created on first access, so an observer attached before topicList() runs gets the same
     * instance that later receives the list.
     */
    val topicLiveData: MutableLiveData<List<TopicBean>> by lazy {
        MutableLiveData<List<TopicBean>>()
    }

    val addressLiveData: MutableLiveData<AddressBean> by lazy {
        MutableLiveData<AddressBean>()
    }

    fun topicList() {
        // The !! throws if no user info is stored, before any request starts.
        getRepo(UserReposity::class.java).topicList(UserInfoManager.getUserInfo()!!.uid)
            .subscribe({ topicList ->
                topicLiveData.value = topicList
            }, { throwable ->
                LogUtil.d( throwable.message)
            })
    }

    fun getAddress() {

        getRepo(UserReposity::class.java).getAddress(UserInfoManager.getUserInfo()!!.uid)
            .subscribe({ address ->
                addressLiveData.value = address
            }, { throwable ->
                LogUtil.d( throwable.message)
            })

    }
}
