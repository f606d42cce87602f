/*
 * Backs a group chat screen: it loads the group's details from the IM SDK and the user's ban
 * status and organization info from GuildReposity, publishing each result through its own
 * LiveData. onAttach registers group, group-system and message-update listeners for the peer
 * group, and onDetach removes the same three, so the calls must stay paired. Incoming group
 * messages are filtered to this group, ban notices update ban-related LiveData, and the messages
 * to display go to newMessageCome. startFetch adds the group info request to the base class's
 * fetch.
 */
package com.galmeto.module.chat

import android.annotation.SuppressLint
import android.app.Application
import android.os.Bundle
import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import com.quararen.frame.mvvm.architecture.ReposityManager
import com.galmeto.base.bean.BannedTalkBean
import com.galmeto.base.bean.ChatInforMationBean
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.msg.custom.BannedMessage
import com.galmeto.base.msg.custom.FanBannedWorld
import com.galmeto.base.msg.custom.FanNotBannedWorld
import com.galmeto.base.msg.system.UnBannedMessage
import com.galmeto.base.service.guild.GuildReposity
import com.galmeto.im.MessageReceiver
import com.galmeto.im.msg.DefaultGroupSystemMessage
import com.galmeto.im.msg.IMMessage
import com.tencent.imsdk.TIMConversationType
import com.tencent.imsdk.TIMManager
import com.tencent.imsdk.TIMMessageUpdateListener
import com.tencent.imsdk.TIMValueCallBack
import com.tencent.imsdk.ext.group.TIMGroupDetailInfo
import com.tencent.imsdk.ext.group.TIMGroupDetailInfoResult
import com.tencent.imsdk.ext.group.TIMGroupManagerExt
import java.util.Collections

class GroupChatViewModel(application: Application, data: Bundle?) :
    BaseMessageViewModel(application, data) {
    val convInfoLiveData: MutableLiveData<TIMGroupDetailInfo> by lazy {
        MutableLiveData<TIMGroupDetailInfo>()
    }

    val bannedLiveData: MutableLiveData<BannedMessage> by lazy {
        MutableLiveData<BannedMessage>()
    }

    val unbannedLiveData: MutableLiveData<UnBannedMessage> by lazy {
        MutableLiveData<UnBannedMessage>()
    }

    val fanBannedOrNotLiveData: MutableLiveData<Boolean> by lazy {
        MutableLiveData<Boolean>()
    }
    val bannedSendLiveData: MutableLiveData<BannedTalkBean> by lazy {
        MutableLiveData<BannedTalkBean>()
    }
    val chatInformaionLiveData: MutableLiveData<ChatInforMationBean> by lazy {
        MutableLiveData<ChatInforMationBean>()
    }

    fun getGuildTotalNum(): Int {
        // Reads the member count from the loaded group info and returns 0 until that info arrives;
        // for example, a memberNum of 120 returns 120.
        return convInfoLiveData.value?.memberNum?.toInt() ?: 0
    }

    override fun startFetch() {
        super.startFetch()
        getConversationInfo()
    }

    override fun onAttach() {
        super.onAttach()
        // getPeer() must be non-null by attach time, because the !! throws otherwise; this id
        // scopes both listeners to this one group.
        val groupIds = listOf(getPeer()!!)
        MessageReceiver.getInstance().addGroupListener(groupMsgListener, groupIds)
        MessageReceiver.getInstance()
            .addGroupSystemListener(groupSystemMsgListener, groupIds)
        TIMManager.getInstance().addMessageUpdateListener(messageUpdateListener)
    }

    private val messageUpdateListener = TIMMessageUpdateListener {
            it.forEach { message ->
                if (message.conversation.type == TIMConversationType.C2C) {


                }
            }
            false
        }

    override fun onDetach() {
        super.onDetach()
        TIMManager.getInstance().removeMessageUpdateListener(messageUpdateListener)
        MessageReceiver.getInstance().removeGroupListener(groupMsgListener)
        MessageReceiver.getInstance().removeGroupSystemListener(groupSystemMsgListener)
    }

    private val groupMsgListener = object : MessageReceiver.GroupMsgListener {
        override fun receiveGroupMsg(imMessage: IMMessage<*>?, groupId: String?) {
            // Messages for other groups and null messages are dropped before any LiveData is
            // touched.
            if (isMyGroup(groupId) && imMessage != null) {
                // A BannedMessage is published here and then also falls through to the final else
                // branch, so it is displayed as well.
                if (imMessage is BannedMessage) {
                    bannedLiveData.value = imMessage
                }

                // Ban notices are only shown when they concern the current user
                val flag = if (imMessage is FanBannedWorld) {
                    // Compares the banned user's id with the current user's id as strings; for
                    // example, "42" against user id 42 sets the flag to true and shows the notice,
                    // while bans on other users are neither published nor shown.
                    if (imMessage.userBannerId == UserInfoManager.getUserId().toString()) {
                        fanBannedOrNotLiveData.value = true
                        true
                    } else
                        false
                } else if (imMessage is FanNotBannedWorld) {
                    // Same match as above, but a matching lift publishes false so observers can
                    // re-enable sending.
                    if (imMessage.userBannerId == UserInfoManager.getUserId().toString()) {
                        fanBannedOrNotLiveData.value = false
                        true
                    } else
                        false
                } else {
                    true
                }

                if (flag) {
                    newMessageCome(imMessage)
                }
            }
        }
    }

    private val groupSystemMsgListener = object : MessageReceiver.GroupSystemMsgListener {
        override fun receiveGroupSystemMsg(imMessage: IMMessage<*>?, groupId: String?) {
            if (isMyGroup(groupId) && imMessage != null) {
                // Default system messages return early and are neither displayed nor published.
                if (imMessage is DefaultGroupSystemMessage){
                    return
                }
                newMessageCome(imMessage)
                // The unban message is handed to newMessageCome first and only then published to
                // observers.
                if (imMessage is UnBannedMessage) {
                    unbannedLiveData.value = imMessage
                }
            }
        }
    }

    private fun isMyGroup(groupId: String?): Boolean {
        // TextUtils.equals compares by content and also returns true when both ids are null.
        return TextUtils.equals(groupId, getPeer())
    }

    @SuppressLint("CheckResult")
    fun checkIsForbidden() {
        // Results are delivered to bannedSendLiveData only when non-null, and errors are only
        // printed, so observers keep their previous value on failure.
        ReposityManager.get().getRepo(GuildReposity::class.java)
            .checkIsForbidden(UserInfoManager.getUserId().toString())
            .subscribe({
                if (it != null) {
                    bannedSendLiveData.value = it
                }
            }, {
                it.printStackTrace()
            })
    }

    private fun getConversationInfo() {
        TIMGroupManagerExt.getInstance()
            .getGroupInfo(Collections.singletonList(getPeer()), object :
                TIMValueCallBack<List<TIMGroupDetailInfoResult>> {
                override fun onSuccess(result: List<TIMGroupDetailInfoResult>?) {
                    result?.let {
                        // Only one group id is requested, so the first entry is this group's info.
                        convInfoLiveData.value = result[0]
                    }
                }

                // On error convInfoLiveData is left unchanged, so getGuildTotalNum keeps returning
                // 0 or the last loaded count.
                override fun onError(code: Int, desc: String?) {

                }
            })
    }

    @SuppressLint("CheckResult")
    fun getGroupInformation(auid: Int) {
        // Sends the current user's id together with the caller-supplied auid, and publishes only
        // non-null results.
        ReposityManager.get().getRepo(GuildReposity::class.java)
            .getOrganizeInfo(UserInfoManager.getUserId(), auid)
            .subscribe({
                if (it != null) {
                    chatInformaionLiveData.value = it
                }
            }, {
                it.printStackTrace()
            })

    }

}
