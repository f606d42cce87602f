/*
 * Holds two LiveData streams for a member picker. organizeMemberList fills membersListLiveData
 * with the current user's full member model. searchManagersList fills searchListLiveData with the
 * member beans returned for the given search text.
 */
package com.galmeto.module.chat.dialog

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.quararen.frame.mvvm.architecture.BaseViewModel
import com.galmeto.base.bean.GuildMemberListModel
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.guild.GuildReposity

/**
 * 工会成员选择popup
 */
class CallMembersViewModel(application: Application) : BaseViewModel(application) {

    val membersListLiveData: MutableLiveData<GuildMemberListModel> by lazy {
        MutableLiveData<GuildMemberListModel>()
    }


    val searchListLiveData: MutableLiveData<List<GuildMemberListModel.MemeberBean>> by lazy {
        MutableLiveData<List<GuildMemberListModel.MemeberBean>>()
    }


    fun organizeMemberList() {
        getRepo(GuildReposity::class.java).organizeMemberList(UserInfoManager.getUserId(), "", "0")
            .subscribe({
                // Assigning value rather than posting it requires the repository stream to deliver
                // on the main thread. On error only the stack trace is printed, and the LiveData
                // keeps its previous value.
                membersListLiveData.value = it
            }, {
                it.printStackTrace()
            })
    }


    fun searchManagersList(searchId: String) {
        getRepo(GuildReposity::class.java).searchMemberList(UserInfoManager.getUserId(), searchId, "0")
            .subscribe({
                searchListLiveData.value = it
            }, {
                it.printStackTrace()
            })
    }

}
