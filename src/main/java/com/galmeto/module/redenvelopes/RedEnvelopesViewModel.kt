/*
 * Holds the red envelope requests and exposes each result through its own LiveData for screens to
 * observe. Every method asks RedEnvelopesReposity, obtained through getRepo, for an observable and
 * subscribes to it. A success posts the value to the matching LiveData, and a failure posts a
 * message with the error text to showToastLiveData.
 */
package com.galmeto.module.redenvelopes

import android.app.Application
import android.os.Bundle

import androidx.lifecycle.MutableLiveData

import com.quararen.frame.mvvm.architecture.BaseViewModel
import com.galmeto.base.bean.RedEnvelopesAssignConfig
import com.galmeto.base.bean.RedEnvelopesInfo
import com.galmeto.base.bean.RedEnvelopesOpenDetail
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.redenvelopes.RedEnvelopesReposity

/**
 * 红包功能的ViewModel
 */
class RedEnvelopesViewModel(application: Application, data: Bundle?) :
    BaseViewModel(application, data) {
    /**
     * Each LiveData is created lazily on first access, so there is one instance per view model.
     */
    val redConfigLiveData: MutableLiveData<RedEnvelopesAssignConfig?> by lazy { MutableLiveData<RedEnvelopesAssignConfig?>() }
    val sendLiveData: MutableLiveData<RedEnvelopesInfo?> by lazy { MutableLiveData<RedEnvelopesInfo?>() }
    val groupDetailLiveData: MutableLiveData<RedEnvelopesOpenDetail?> by lazy { MutableLiveData<RedEnvelopesOpenDetail?>() }

    /**
     * 获取红包分配配置
     */
    fun getRedConfig() {
        getRepo(RedEnvelopesReposity::class.java).getRedConfig().subscribe({
            redConfigLiveData.value = it
        }, {
            showToastLiveData.value = "获取红包配置失败:${it.message}"
        })
    }

    /**
     * 发红包
     */
    fun sendGroupRed(groupId: String, totalMoney: String, totalNum: String, sendWord: String) {
        // The sender is the current user id from UserInfoManager; the amount, count and remark are
        // forwarded as strings.
        getRepo(RedEnvelopesReposity::class.java).sendGroupRed(
            UserInfoManager.getUserId(), groupId,
            totalMoney, totalNum, sendWord
        )
            .subscribe({
                sendLiveData.value = it
            }, {
                showToastLiveData.value = "红包发送失败:${it.message}"
            })

    }

    /**
     * 获取红包详情
     */
    fun getGroupRedList(groupId: String?, groupRedId: String?) {
        // A missing id posts null instead of making a request, so observers still receive an
        // answer.
        if (groupId == null || groupRedId == null) {
            groupDetailLiveData.value = null
            return
        }
        getRepo(RedEnvelopesReposity::class.java)
            .getGroupRedList(UserInfoManager.getUserId(), groupId, groupRedId)
            .subscribe({
                groupDetailLiveData.value = it
            }, {
                showToastLiveData.value = "获取红包详情失败:${it.message}"
            })
    }
}
