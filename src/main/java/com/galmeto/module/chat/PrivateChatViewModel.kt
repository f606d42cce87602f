/*
 * Adds two things to BaseMessageViewModel: the peer's profile and a listener for one-to-one
 * messages. Each startFetch loads the profile into userInfoLiveData, or reports the error on
 * errorChatLiveData. The listener is registered in onAttach and removed in onDetach, and it passes
 * to newMessageCome only messages whose conversation peer is this chat's peer. The class also
 * refreshes the organize type in GuildInfoManager and sends guild invitations as chat messages.
 */
package com.galmeto.module.chat

import android.annotation.SuppressLint
import android.app.Application
import android.os.Bundle
import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import com.galmeto.base.bean.InviteModel
import com.galmeto.base.bean.UinfoModelWrap
import com.galmeto.base.helper.GuildInfoManager
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.msg.custom.GuildInviteMessage
import com.galmeto.base.service.user.UserReposity
import com.galmeto.im.MessageReceiver
import com.galmeto.im.msg.IMMessage

/**
 * One-to-one chat: the peer's profile for the title and the peer's new messages.
 */
class PrivateChatViewModel(application: Application, data: Bundle?) : BaseMessageViewModel(application, data) {

    val followStatuLiveData: MutableLiveData<Boolean> by lazy { MutableLiveData<Boolean>() }
    val userInfoLiveData: MutableLiveData<UinfoModelWrap?> by lazy { MutableLiveData<UinfoModelWrap?>() }

    private val privateListener = MessageReceiver.C2CPrivateListener { imMessage: IMMessage<*>? ->
        if (imMessage != null && TextUtils.equals(imMessage.timMessage.conversation.peer, peer)) {
            newMessageCome(imMessage)
        }
    }

    override fun startFetch() {
        super.startFetch()
        getUserInfo()
    }

    @SuppressLint("CheckResult")
    private fun getUserInfo() {
        // peer must already be set when startFetch runs, because the !! throws otherwise.
        getRepo(UserReposity::class.java).getUinfo(peer!!, UserInfoManager.getUserId()).subscribe({
            userInfoLiveData.value = it
        }, {
            errorChatLiveData.value = it
        })
    }

    override fun onAttach() {
        super.onAttach()
        // Each registration is paired with the removal in onDetach, so a detached screen stops
        // receiving messages and the receiver drops its reference.
        MessageReceiver.getInstance().addC2CPrivateListener(privateListener)
    }

    override fun onDetach() {
        super.onDetach()
        MessageReceiver.getInstance().removeC2CPrivateListener(privateListener)
    }

    @SuppressLint("CheckResult")
    fun requestOrganizeUserType() {
        getRepo(UserReposity::class.java).getOrganizeUserType(UserInfoManager.getUserId()).subscribe({
            // Errors are ignored, so the stored type stays as it was.
            GuildInfoManager.updateOrganizeUserType(it)
        }, {})
    }

    /**
     * Sends the peer an invitation to the user's guild.
     */
    fun inviteJoinGuild() {
        // The ids are whatever GuildInfoManager holds at the time of the call.
        val inviteModel = InviteModel()
        inviteModel.organize_id = GuildInfoManager.getOrganizeId()
        inviteModel.group_id = GuildInfoManager.getGroupId()
        sendMessage(GuildInviteMessage(inviteModel))
    }
}
