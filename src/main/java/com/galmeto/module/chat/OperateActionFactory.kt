package com.galmeto.module.chat

import android.content.Intent
import com.quararen.ut.AppCache
import com.galmeto.chatinput.bean.OperateAction

/**
 * Actions offered in the chat input's grid.
 */
object OperateActionFactory {

    val guildAction: OperateAction
        get() = OperateAction(AppCache.getContext().getString(R.string.chat_action_guild), R.drawable.chat_action_guild, Intent("action_invite_guild"))

    val redEnvelopesAction: OperateAction
        get() = OperateAction(AppCache.getContext().getString(R.string.chat_action_red_envelopes), R.drawable.chat_action_red_envelopes, Intent("action_red_envelopes"))
}
