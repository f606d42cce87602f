package com.galmeto.module.entrance

import android.app.Application
import android.view.View
import androidx.lifecycle.MutableLiveData
import com.quararen.frame.mvvm.architecture.BaseViewModel
import com.galmeto.base.bean.GuildListModel
import com.galmeto.base.ext.asToast
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.guild.GuildReposity

/** The guild list (all guilds, or those of one level) and applying to join one. */
class ApplyGuildViewModel(application: Application) : BaseViewModel(application) {

    val guildListLiveData by lazy { MutableLiveData<List<GuildListModel>>() }
    val applyGuildLiveData by lazy { MutableLiveData<GuildListModel>() }
    val applyButtonLiveData by lazy { MutableLiveData<View>() }

    fun organizeList() {
        organizeList(0)
    }

    fun organizeList(level: Int) {
        getRepo(GuildReposity::class.java).organizeList(UserInfoManager.getUserId(), level)
            .subscribe({
                guildListLiveData.value = it
            }, {
                it.message?.asToast(getApplication<Application>())
            })
    }

    fun organizeApply(model: GuildListModel, applyBtn: View) {
        getRepo(GuildReposity::class.java).organizeApply(UserInfoManager.getUserId(), model.uid)
            .subscribe({
                applyButtonLiveData.value = applyBtn
                applyGuildLiveData.value = model
                // The button is not kept once told: a view held here would outlive its screen.
                applyButtonLiveData.value = null
            }, {
                it.message?.asToast(getApplication<Application>())
            })
    }
}
