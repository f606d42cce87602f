/*
 * Builds the conversation screen's data from the IM SDK's conversation list. Each startFetch call
 * takes a new token from fetchCount and converts every conversation asynchronously, counting down
 * until the last callback arrives. That callback publishes the header rows and the sorted private
 * list together, but only if no later fetch has started. The guild apply row and the unread moment
 * count are fetched alongside and published separately. Pinned peers are kept per user in
 * SharedPreferences. Between onResume and onPause, every incoming private message triggers a new
 * fetch.
 */
package com.galmeto.module.chat.conv

import android.app.Application
import android.os.Bundle
import androidx.lifecycle.MutableLiveData
import com.galmeto.base.helper.GuildInfoManager
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.moment.MomentReposity
import com.galmeto.im.MessageReceiver
import com.galmeto.module.chat.bean.ConversationItem
import com.galmeto.module.chat.ext.TIMEXTConvert
import com.galmeto.module.chat.ext.convert
import com.quararen.frame.mvvm.architecture.BaseViewModel
import com.quararen.ut.SpUtil
import com.tencent.imsdk.TIMConversation
import com.tencent.imsdk.TIMConversationType
import com.tencent.imsdk.TIMMessage
import com.tencent.imsdk.TIMValueCallBack
import com.tencent.imsdk.ext.message.TIMConversationExt
import com.tencent.imsdk.ext.message.TIMManagerExt

/**
 * The signed-in user's IM conversations, split the way the list shows them: the official
 * account's notices, the group system notices (guild applies, for guild managers), the guild's
 * group chat, and the private chats below them (pinned ones first). Plus the count of unread
 * moment messages from the server, null when it cannot be had.
 */
class ConversationViewModel(application: Application, bundle: Bundle?) : BaseViewModel(application, bundle) {

    companion object {
        /** The official account, sender of the app's notices. */
        const val OFFICIAL_UID = "admin"
        /**
         * SharedPreferences file holding, under each user id, the set of pinned peers.
         */
        private const val SP_TOP = "conversation_top"
    }

    /** The anchor whose room shows this list; empty on the main screen. */
    val anchorUid: String = bundle?.getString("anchorUid") ?: ""

    /**
     * These three rows are null when there is no such conversation, which hides the row in the
     * header.
     */
    val officialConvLiveData = MutableLiveData<ConversationItem?>()
    val guildApplyConvLiveData = MutableLiveData<ConversationItem?>()
    val guildConvLiveData = MutableLiveData<ConversationItem?>()
    /**
     * Null when no user is signed in or the request failed, which hides the moment row.
     */
    val unreadMomentMsgLiveData = MutableLiveData<Int?>()
    /**
     * Pin flags are set from SharedPreferences and the list is sorted by conversationOrder before
     * it is published.
     */
    val customConvListLiveData = MutableLiveData<MutableList<ConversationItem>>()

    /** Only the latest fetch publishes its result. */
    private var fetchCount = 0

    /**
     * A full fetch is started for each new private message, but only while registered between
     * onResume and onPause.
     */
    private val privateMsgListener = MessageReceiver.C2CPrivateListener { startFetch() }

    fun startFetch() {
        // Fetch token: if fetch 3 finishes after fetch 4 has started, 3 != fetchCount, so fetch 3
        // publishes nothing.
        val fetch = ++fetchCount
        val conversations = TIMManagerExt.getInstance().conversationList
        val items = arrayListOf<ConversationItem>()
        var official: ConversationItem? = null
        var guild: ConversationItem? = null
        // The number of convert callbacks still outstanding; each one counts down, including those
        // that yield no row.
        var left = conversations.size
        // Writes the official row, the guild row and the private list together; the guild apply
        // row and the moment count are not touched here.
        val publish = {
            if (fetch == fetchCount) {
                // Pins are read again on every publish, so an added or removed pin shows up on the
                // next fetch.
                val tops = topPeers()
                // With pins {"42"}, the item whose peer is "42" gets 1 and the others get 0, so
                // "42" sorts first.
                items.forEach { it.topType = if (tops.contains(it.peer)) 1 else 0 }
                items.sortWith(conversationOrder)
                officialConvLiveData.value = official
                guildConvLiveData.value = guild
                customConvListLiveData.value = items
            }
        }
        // Only the first System conversation is used.
        val system = conversations.firstOrNull { it.type == TIMConversationType.System }
        // Users who are neither manager nor president get a null apply row, so the row is hidden.
        if (system != null && (GuildInfoManager.isGuildManager() || GuildInfoManager.isGuildPresident())) {
            fetchSystemItem(system, fetch)
        } else {
            guildApplyConvLiveData.value = null
        }
        // The moment count runs on its own and does not check the fetch token.
        fetchUnreadMoments()
        // An empty list produces no convert callbacks, so publish runs here: both rows are cleared
        // and an empty list is set.
        if (left == 0) {
            publish()
        }
        conversations.forEach { conversation ->
            conversation.convert(TIMEXTConvert { item ->
                when {
                    // No row for this conversation, but the countdown below still runs.
                    item == null -> {
                    }
                    // Every Group conversation becomes the guild row; if there are several, the
                    // last one converted wins.
                    item.convType == TIMConversationType.Group -> guild = item
                    item.peer == OFFICIAL_UID -> official = item
                    else -> items.add(item)
                }
                // Callbacks can arrive in any order; whichever one brings the count to zero
                // publishes.
                if (--left == 0) {
                    publish()
                }
            })
        }
    }

    /** The latest group system notice, as a row. */
    private fun fetchSystemItem(conversation: TIMConversation, fetch: Int) {
        // Requests a single message: the newest system notice.
        TIMConversationExt(conversation).getMessage(1, null, object : TIMValueCallBack<List<TIMMessage>> {
            override fun onSuccess(messages: List<TIMMessage>?) {
                // A null or empty result gives a null row, which hides it.
                val msg = messages?.firstOrNull()
                if (fetch == fetchCount) {
                    guildApplyConvLiveData.value = msg?.let {
                        ConversationItem().apply {
                            timConversation = conversation
                            peer = conversation.peer
                            // Empty text if the message cannot be parsed into shown content.
                            message = MessageReceiver.parseTimMessage(it)?.convShowContent ?: ""
                            // Message timestamp in seconds, the same unit as
                            // ConversationItem.time.
                            time = it.timestamp()
                        }
                    }
                }
            }

            // On error the row is hidden, unless a newer fetch has started.
            override fun onError(code: Int, desc: String?) {
                if (fetch == fetchCount) {
                    guildApplyConvLiveData.value = null
                }
            }
        })
    }

    private fun fetchUnreadMoments() {
        val uid = UserInfoManager.getUserId()
        // A user id of zero or less means no account, so no request is made.
        if (uid <= 0) {
            unreadMomentMsgLiveData.value = null
            return
        }
        // Counts the entries whose is_read is "0": entries "0","1","0" give 2.
        getRepo(MomentReposity::class.java).momentActivity(uid.toString(), "1").subscribe({ result ->
            unreadMomentMsgLiveData.value = result.data.count { it.is_read == "0" }
        }, {
            unreadMomentMsgLiveData.value = null
        })
    }

    /** Marks the header's conversations and the moment messages read, then calls back, also when the server fails. */
    fun setMessageRead(callback: () -> Unit) {
        // Uses the last published rows: before any fetch they are null and nothing is marked.
        // Private chats and the guild group are not marked.
        officialConvLiveData.value?.setReadMessage()
        guildApplyConvLiveData.value?.setReadMessage()
        // The IM conversations are marked first; the callback then runs whether the server
        // succeeds or fails.
        getRepo(MomentReposity::class.java).setRead(UserInfoManager.getUserId().toString())
            .subscribe({ callback() }, { callback() })
    }

    /**
     * Pins are stored under the current user id, so each account keeps its own set.
     */
    private fun topPeers(): MutableSet<String> =
        SpUtil.get(SP_TOP).readSetString(UserInfoManager.getUserId().toString())

    fun addTopConversation(peer: String) {
        // Read, change, write back. Adding a peer that is already pinned leaves the set as it was;
        // the list updates only on the next fetch.
        SpUtil.get(SP_TOP).saveData(UserInfoManager.getUserId().toString(), topPeers().apply { add(peer) })
    }

    fun removeTopConversation(peer: String) {
        // Removing a peer that is not pinned changes nothing.
        SpUtil.get(SP_TOP).saveData(UserInfoManager.getUserId().toString(), topPeers().apply { remove(peer) })
    }

    /** New private messages refresh the list while it is shown. */
    fun onResume() {
        // Must be paired with onPause, otherwise the listener stays registered.
        MessageReceiver.getInstance().addC2CPrivateListener(privateMsgListener)
    }

    fun onPause() {
        MessageReceiver.getInstance().removeC2CPrivateListener(privateMsgListener)
    }
}
