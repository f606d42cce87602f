/*
 * Drives the member list screen for the user id from UserInfoManager: loading members, removing a
 * member from the guild, and following a member. The search id and isNew flag are passed to the
 * repository unchanged. Leave and follow post the MemeberBean that was acted on, not the response,
 * which tells an observer which row changed. Errors are shown as toasts.
 */
package com.galmeto.module.member

import android.app.Application
import android.text.TextUtils
import android.widget.Toast
import androidx.lifecycle.MutableLiveData
import com.quararen.frame.mvvm.architecture.BaseViewModel
import com.quararen.renovace2.RenovaceException
import com.galmeto.base.bean.GuildMemberListModel
import com.galmeto.base.constants.CODE_OK
import com.galmeto.base.ext.asToast
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.guild.GuildReposity
import com.galmeto.base.service.user.UserReposity

class GuildMembersMoreViewModel(application: Application) : BaseViewModel(application) {

    val membersListLiveData: MutableLiveData<GuildMemberListModel> by lazy {
        MutableLiveData<GuildMemberListModel>()
    }

    val leaveLiveData: MutableLiveData<GuildMemberListModel.MemeberBean> by lazy {
        MutableLiveData<GuildMemberListModel.MemeberBean>()
    }

    val followlLiveData: MutableLiveData<GuildMemberListModel.MemeberBean> by lazy {
        MutableLiveData<GuildMemberListModel.MemeberBean>()
    }

    val showYaMedalsLiveData: MutableLiveData<Unit> by lazy {
        MutableLiveData<Unit>()
    }

    //获取成员列表
    fun organizeMemberList(searchId: String, isNew: String) {
        getRepo(GuildReposity::class.java)
            .organizeMemberList(UserInfoManager.getUserId(), searchId, isNew)
            .subscribe({
                membersListLiveData.value = it
            }, {
                it.printStackTrace()
                it.message?.asToast(getApplication())
            })
    }

    //离开公会
    fun leaveOrganizeMember(memberBean: GuildMemberListModel.MemeberBean, out_form: String) {
        getRepo(GuildReposity::class.java)
            .leaveOrganizeMember(UserInfoManager.getUserId().toString(), memberBean.uid, out_form)
            .subscribe({
                leaveLiveData.value = memberBean
            }, {
                it.message?.asToast(getApplication())
            })

    }

    fun follow(memeberBean: GuildMemberListModel.MemeberBean, type: String) {
        getRepo(UserReposity::class.java)
            .followUser(UserInfoManager.getUserId(),type,memeberBean.uid,"")
            .map {
                // A response whose code differs from CODE_OK is turned into a RenovaceException
                // carrying its code and message. The error branch below then shows that message,
                // and the success branch only sees accepted responses.
                if (CODE_OK != it.code) {
                    throw RenovaceException(it.code, it.message)
                } else {
                    return@map it
                }
            }
            .subscribe(
                {
                    // The two flags are checked independently, so one response may fire both
                    // showYaMedalsLiveData and followlLiveData. Unit is posted purely as a signal.
                    if (it.isYaMedals) showYaMedalsLiveData.value = Unit
                    if (it.isData) followlLiveData.value = memeberBean
                },
                {
                    it.printStackTrace()
                    // TextUtils.isEmpty covers both a null and an empty message in one check, so
                    // no blank toast is shown.
                    if (!TextUtils.isEmpty(it?.message)) Toast.makeText(
                        getApplication(),
                        it.message!!,
                        Toast.LENGTH_SHORT
                    ).show()
                }
            )
    }


}
