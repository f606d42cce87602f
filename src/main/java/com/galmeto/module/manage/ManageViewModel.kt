/*
 * Handles creating and editing a guild and loading its admin list, always as the user id from
 * UserInfoManager. Each method subscribes to a GuildReposity call and publishes its outcome
 * through lazily created LiveData that the screen observes. Create and edit errors go to a toast
 * instead. A successful create chains a UserReposity request, so GuildInfoManager's stored user
 * type gets refreshed.
 */
package com.galmeto.module.manage

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.quararen.frame.mvvm.architecture.BaseViewModel
import com.galmeto.base.ext.asToast
import com.galmeto.base.bean.GuildMemberListModel
import com.galmeto.base.helper.GuildInfoManager
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.user.UserReposity
import com.galmeto.base.service.guild.GuildReposity

class ManageViewModel(application: Application) : BaseViewModel(application){

    val managersListLiveData: MutableLiveData<List<GuildMemberListModel.MemeberBean>> by lazy {
        MutableLiveData<List<GuildMemberListModel.MemeberBean>>()
    }

    fun organizeManagersList(){
        getRepo(GuildReposity::class.java)
            .organizeMemberList(UserInfoManager.getUserId(),"","1")
            .subscribe({
                // Only the admin part of the member list reaches observers. On failure the stack
                // trace is printed and the LiveData keeps its previous value.
                managersListLiveData.value = it.admin
            },{
                it.printStackTrace()
            })
    }

    /** What a guild's create or edit ended with ("创建成功", "保存成功"); failures show their message. */
    val saveGuildLiveData by lazy { MutableLiveData<String>() }

    fun createOrganize(name: String, notice: String) {
        getRepo(GuildReposity::class.java).createOrganize(UserInfoManager.getUserId(), name, notice)
            .subscribe({
                saveGuildLiveData.value = "创建成功"
                // the creator is the new guild's president: the guild page shows it
                getRepo(UserReposity::class.java).getOrganizeUserType(UserInfoManager.getUserId())
                    .subscribe({ GuildInfoManager.updateOrganizeUserType(it) }, {
                        // If this fails, the success text has already been posted, so only the
                        // user-type refresh is lost.
                        it.message?.asToast(getApplication<Application>())
                    })
            }, {
                it.message?.asToast(getApplication<Application>())
            })
    }

    fun editOrganize(organize_id: String, name: String, notice: String) {
        getRepo(GuildReposity::class.java).editOrganize(UserInfoManager.getUserId(), organize_id, name, notice)
            .subscribe({
                saveGuildLiveData.value = "保存成功"
            }, {
                it.message?.asToast(getApplication<Application>())
            })
    }
}
