/*
 * Handles the report, blacklist, mute-check, guild-removal and unmute actions for a user dialog by
 * calling the user and guild repositories and turning each outcome into LiveData updates and
 * toasts. Success signals go out through the LiveData fields for the dialog to observe, while
 * failures only show the error message as a toast. Removing a member also sends a guild-leave
 * message into the guild's IM group conversation, and posts an EventBus event once that send
 * succeeds.
 */
package com.galmeto.moudule.user.dialog

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.quararen.frame.mvvm.architecture.BaseViewModel
import com.galmeto.base.bean.BannedTalkBean
import com.galmeto.base.ext.asToast
import com.galmeto.base.ext.withShowLoading
import com.galmeto.base.helper.GuildInfoManager
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.msg.custom.GuildLeaveMessage
import com.galmeto.base.service.guild.GuildReposity
import com.galmeto.base.service.user.UserReposity
import com.galmeto.base.event.EventMessageSend
import com.tencent.imsdk.TIMConversationType
import com.tencent.imsdk.TIMManager
import com.tencent.imsdk.TIMMessage
import com.tencent.imsdk.TIMValueCallBack
import org.greenrobot.eventbus.EventBus

class BlackReportViewModel(application: Application) : BaseViewModel(application) {
    /**
     * Set to Unit after a successful report or blacklist add, so the observer knows it can close.
     */
    val dissMissLiveData: MutableLiveData<Unit> by lazy { MutableLiveData<Unit>() }
    /**
     * Fires only after a guild removal succeeds, after the chat notification has been started.
     */
    val levelGroupLiveData: MutableLiveData<Unit> by lazy { MutableLiveData<Unit>() }
    val unforbiddenLiveData: MutableLiveData<Any> by lazy { MutableLiveData<Any>() }
    val bannedTalkData: MutableLiveData<BannedTalkBean> by lazy { MutableLiveData<BannedTalkBean>() }

    /**
     * 举报用户
     */
    fun reportUser(reason: String, uidToReport: Int) {
        // The current user's id goes in as the reporter and uidToReport as the target; only this
        // call and the blacklist call use withShowLoading.
        getRepo(UserReposity::class.java).reportUser(UserInfoManager.getUserId(), uidToReport, reason).withShowLoading(this).subscribe({
            dissMissLiveData.value = Unit
            "举报成功".asToast(application)
        }, {
            it.message?.asToast(application)
            it.printStackTrace()
        })
    }

    /**
     * The returned bean is posted unchanged to bannedTalkData; on failure nothing is posted, only
     * a toast.
     */
    fun checkIsForbidden(memberId: String) {
        getRepo(GuildReposity::class.java).checkIsForbidden(memberId).subscribe({
            bannedTalkData.value = it
        }, { it.message?.asToast(application) })
    }

    /**
     * 操作黑名单
     */
    fun optionBlackList(
        uid: Int
    ) {
        // The action is always "add", so this method never removes anyone; an exact
        // "Err_SNS_BlackListAdd_Already_Exist" error message gets its own toast and no stack
        // trace.
        getRepo(UserReposity::class.java).optionBlackList(UserInfoManager.getUserId(), uid, "add").withShowLoading(this).subscribe({
            dissMissLiveData.value = Unit
            "拉黑成功".asToast(application)
        }, { e ->
            if (e.message == "Err_SNS_BlackListAdd_Already_Exist") {
                "该用户已被拉黑".asToast(application)
            } else {
                e.message?.asToast(application)
                e.printStackTrace()
            }
        })


    }

    /**
     * 请离工会
     */
    fun leaveOrganizeMember(leaveUid: String, name: String) {
        // getUserInfo()!! throws before the request is built if no user info is loaded.
        getRepo(GuildReposity::class.java).leaveOrganizeMember(UserInfoManager.getUserInfo()!!.uid, leaveUid, "organize").subscribe({
            // The IM notice is sent before the LiveData fires, but its result is not awaited.
            sendLeaveMessage(leaveUid, name)  //通知聊天室
            levelGroupLiveData.value = Unit
            "已请离工会".asToast(application)
        }, { it.message?.asToast(application) })

    }

    /**
     * 解禁说话
     */
    fun unforbiddenTalk(bannedId: String) {
        getRepo(GuildReposity::class.java).unforbiddenTalk(UserInfoManager.getUserId(), bannedId).subscribe({
            // The raw response is posted as Any, so observers must cast it themselves.
            unforbiddenLiveData.value = it
            "解禁成功".asToast(application)
        }, { it.message?.asToast(application) })
    }

    /**
     * IM发送公会请离成员消息
     */
    private fun sendLeaveMessage(uid: String, nickName: String) {
        //获取会话
        val conversation = TIMManager.getInstance().getConversation(TIMConversationType.Group, GuildInfoManager.getGroupId())
        //创建消息内容
        val message = GuildLeaveMessage(uid, nickName, GuildInfoManager.getGroupId())
        //构建 IM 消息
        val timMessage = message.buildTimMsg()
        //发送消息到指定会话中
        conversation.sendMessage(timMessage, object : TIMValueCallBack<TIMMessage> {
            override fun onSuccess(timMessage: TIMMessage) {
                // The event carries the same GuildLeaveMessage, and it is posted only once the IM
                // SDK confirms the send.
                EventBus.getDefault().post(EventMessageSend(message))
            }

            // A failed send shows nothing, and the guild removal has already succeeded by this
            // point.
            override fun onError(i: Int, s: String) {
            }
        })
    }
}
