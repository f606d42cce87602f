package com.galmeto.module.chat

import android.content.Intent
import com.quararen.ut.AppCache
import com.galmeto.base.service.redenvelopes.EnvelopesConfig
import com.galmeto.chatinput.bean.OperateAction

/**
 * Actions offered in the chat input's grid.
 */
object OperateActionFactory {

    val guildAction: OperateAction
        get() = OperateAction(AppCache.getContext().getString(R.string.chat_action_guild), R.drawable.chat_action_guild, Intent("action_invite_guild"))

    /** The send screen reads the group the packet goes to, and its texts, from "EnvelopesConfig". */
    fun redEnvelopesAction(groupId: String): OperateAction {
        val config = EnvelopesConfig().apply {
            targetId = groupId
            des1 = "发给粉丝团"
            showMarkWord = true
            defaultMarkWord = "恭喜发财"
            showBottonLayout = true
        }
        return OperateAction(AppCache.getContext().getString(R.string.chat_action_red_envelopes), R.drawable.chat_action_red_envelopes,
            Intent("action_red_envelopes").putExtra("EnvelopesConfig", config))
    }
}
