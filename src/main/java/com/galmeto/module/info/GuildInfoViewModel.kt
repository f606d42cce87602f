/*
 * Loads guild details, member lists, join requests and search results from the guild repository
 * and publishes each result to its own LiveData for the screen to observe. Every request method
 * fetches the repository through getRepo and subscribes. On success it replaces the matching
 * LiveData value; on failure that value is left as it was. The value setter must run on the main
 * thread, and these calls add no schedulers, so the thread results arrive on is whichever one the
 * repository's stream uses.
 */
package com.galmeto.module.info

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.quararen.frame.mvvm.architecture.BaseViewModel
import com.galmeto.base.bean.AllGuildMemberBean
import com.galmeto.base.bean.GuildInfoModel
import com.galmeto.base.bean.GuildListModel
import com.galmeto.base.ext.asToast
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.guild.GuildReposity

class GuildInfoViewModel(application: Application) : BaseViewModel(application) {


    /**
     * Lazy, so the holder is built on first access, and the observer and the setter share that one
     * instance.
     */
    val guildInfoLiveData by lazy {
        MutableLiveData<GuildInfoModel>()
    }

    val guildMemberLiveData by lazy {
        MutableLiveData<AllGuildMemberBean>()
    }

    val applyButtonLiveData by lazy {MutableLiveData<String>()}

    fun getOrganizeInfo(organize_id: String) {
        getRepo(GuildReposity::class.java).getOrganizeInfo(
            userId = UserInfoManager.getUserId(), organize_id = organize_id)
            .subscribe({
                guildInfoLiveData.value = it
            },{
                it.printStackTrace()
                it.message?.asToast(getApplication<Application>())
            })
    }

    /**
     * Failures here are only logged, with no toast, unlike the other requests in this class.
     */
    fun organizeUserList(id:String){
        getRepo(GuildReposity::class.java).organizeUserList(guildId = id)
            .subscribe({
                guildMemberLiveData.value = it
            }){
                it.printStackTrace()
            }
    }

    fun organizeApply(organizeId: String) {
        getRepo(GuildReposity::class.java).organizeApply(UserInfoManager.getUserId(), organizeId)
            .subscribe({
                // Emits the guild applied to, not its button: a view kept here would outlive its
                // screen. This happens only when the apply request succeeds.
                applyButtonLiveData.value = organizeId
            }){
                it.message?.asToast(getApplication<Application>())
            }

    }

    val searchLiveData by lazy { MutableLiveData<List<GuildListModel>>() }

    /** The guilds whose id is keyword or whose name holds it. */
    fun searchOrganize(keyword: String) {
        getRepo(GuildReposity::class.java).searchOrganize(UserInfoManager.getUserId(), keyword)
            .subscribe({
                searchLiveData.value = it
            }) {
                it.message?.asToast(getApplication<Application>())
            }
    }
}
