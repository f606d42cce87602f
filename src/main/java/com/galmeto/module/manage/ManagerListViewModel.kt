/*
 * Backs the admin list screen by loading the guild member list, searching it by id, and adding or
 * removing admins, always as the user id from UserInfoManager. Each request reports through its
 * own LiveData: membersLiveData holds the full list, and searchListLiveData or
 * searchErrorListLiveData receives the search results or the failing Throwable. addOrDelLiveData
 * takes the response of either change.
 */
package com.galmeto.module.manage

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.quararen.frame.mvvm.architecture.BaseViewModel
import com.galmeto.base.bean.GuildMemberListModel
import com.galmeto.base.ext.asToast
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.guild.GuildReposity

class ManagerListViewModel(application: Application) : BaseViewModel(application) {

    val membersLiveData: MutableLiveData<GuildMemberListModel> by lazy {
        MutableLiveData<GuildMemberListModel>()
    }

    val addOrDelLiveData: MutableLiveData<Any> by lazy {
        MutableLiveData<Any>()
    }

    val searchListLiveData: MutableLiveData<List<GuildMemberListModel.MemeberBean>> by lazy{
        MutableLiveData<List<GuildMemberListModel.MemeberBean>>()
    }

    val searchErrorListLiveData: MutableLiveData<Any> by lazy{
        MutableLiveData<Any>()
    }

    //更新列表
    fun organizeManagersList() {
        getRepo(GuildReposity::class.java)
            .organizeMemberList(UserInfoManager.getUserId(), "", "1")
            .subscribe({
                // The whole GuildMemberListModel is posted here, whereas ManageViewModel passes on
                // only its admin list.
                membersLiveData.value = it
            }, {
                it.printStackTrace()
            })
    }

    //搜索列表
    fun searchManagersList(searchId: String) {
        getRepo(GuildReposity::class.java)
            .searchMemberList(UserInfoManager.getUserId(), searchId, "1")
            .subscribe({
                searchListLiveData.value = it
            }, {
                searchErrorListLiveData.value = it
            })
    }

    //添加管理员
    fun addOrgAdmin(addUid: String) {
        getRepo(GuildReposity::class.java)
            .addOrgAdmin(UserInfoManager.getUserId(), addUid)
            .subscribe({
                // Add and delete share addOrDelLiveData, so an observer gets only the raw response
                // object and must track for itself which action it started.
                addOrDelLiveData.value = it
            }, {
                it.message?.asToast(getApplication())
            })

    }

    //删除管理员
    fun delOrgAdmin(delUid: String) {
        getRepo(GuildReposity::class.java)
            .delOrgMember(UserInfoManager.getUserId(), UserInfoManager.getUserId(), delUid)
            .subscribe({
                addOrDelLiveData.value = it
            }, {
                it.message?.asToast(getApplication())
            })
    }
}
