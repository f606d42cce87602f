package com.galmeto.module.manage

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.quararen.frame.mvvm.architecture.BaseViewModel
import com.galmeto.base.bean.GuildMemberListModel
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.guild.GuildReposity

class ManageViewModel(application: Application) : BaseViewModel(application){

    val managersListLiveData: MutableLiveData<List<GuildMemberListModel.MemeberBean>> by lazy {
        MutableLiveData<List<GuildMemberListModel.MemeberBean>>()
    }

    fun organizeManagersList(){
        getRepo(GuildReposity::class.java)
            .organizeMemberList(UserInfoManager.getUserId(),"","1")
            .subscribe({
                // Only the admin list from the response is published. On failure the stack trace
                // is printed and the LiveData keeps its previous value.
                managersListLiveData.value = it.admin
            },{
                it.printStackTrace()
            })
    }

}
