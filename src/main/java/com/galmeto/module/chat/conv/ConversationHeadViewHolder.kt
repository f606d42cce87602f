package com.galmeto.module.chat.conv

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.galmeto.base.bean.OrganizeUserTypeBean
import com.galmeto.base.helper.GuildInfoManager
import com.galmeto.module.chat.R
import com.galmeto.module.chat.bean.ConversationItem
import com.galmeto.module.entrance.GuildActivity
import com.quararen.prouter.PRouter
import com.quararen.ut.callback.Callback
import com.tencent.imsdk.TIMConversationType

/**
 * The rows above the private conversations: notices, guild applies, guild messages and unread
 * moment messages. A row without data is hidden, except the guild row: it opens the guild page, which shows a user
 * outside every guild the guild list (RootFragment), so it stays, with the guild group's latest message if any. The
 * guild rows lose their data when the user leaves the guild.
 */
class ConversationHeadViewHolder(private val rootView: View) {

    private val guildListener = Callback<OrganizeUserTypeBean> {
        if (GuildInfoManager.isNormal()) {
            updateGuildApply(null)
            updateGuildMessage(null)
        }
    }

    init {
        GuildInfoManager.registUserTypeListener(guildListener, true)
        rootView.findViewById<View>(R.id.llNotice).setOnClickListener {
            PRouter.openUrl(
                rootView.context,
                ARouter.getInstance().build("/message/private_chat")
                    .withSerializable("conv_type", TIMConversationType.C2C)
                    .withString("conv_peer", ConversationViewModel.OFFICIAL_UID)
            )
        }
        rootView.findViewById<View>(R.id.llGuildMsg).setOnClickListener {
            rootView.context.startActivity(Intent(rootView.context, GuildActivity::class.java))
        }
        rootView.findViewById<View>(R.id.llMoment).setOnClickListener {
            PRouter.openUrl(rootView.context, ARouter.getInstance().build("/Moment/MomentMsgActivity"))
        }
    }

    fun updateOfficeNotice(item: ConversationItem?) {
        bindRow(R.id.llNotice, R.id.tvNoticeMsg, R.id.tvNoticeUnread, item)
    }

    fun updateGuildApply(item: ConversationItem?) {
        bindRow(R.id.llGuildApply, R.id.tvGuildApplyMsg, R.id.tvGuildApplyUnread, item)
    }

    fun updateGuildMessage(item: ConversationItem?) {
        bindRow(R.id.llGuildMsg, R.id.tvGuildMsg, R.id.tvGuildMsgUnread, item)
        rootView.findViewById<View>(R.id.llGuildMsg).visibility = View.VISIBLE
    }

    fun updateUnReadMomentMsg(count: Int?) {
        rootView.findViewById<View>(R.id.llMoment).visibility = if (count == null) View.GONE else View.VISIBLE
        showUnread(R.id.tvMomentUnread, count?.toLong() ?: 0)
    }

    fun onDetach() {
        GuildInfoManager.registUserTypeListener(guildListener, false)
    }

    private fun bindRow(rowId: Int, msgId: Int, unreadId: Int, item: ConversationItem?) {
        rootView.findViewById<View>(rowId).visibility = if (item == null) View.GONE else View.VISIBLE
        rootView.findViewById<TextView>(msgId).text = item?.message ?: ""
        showUnread(unreadId, item?.unreadNum ?: 0)
    }

    private fun showUnread(viewId: Int, count: Long) {
        val view = rootView.findViewById<TextView>(viewId)
        view.text = if (count > 99) "99+" else count.toString()
        view.visibility = if (count > 0) View.VISIBLE else View.GONE
    }
}
