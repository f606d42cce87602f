/*
 * Fills the guild tab once, when its view is set up, from GuildInfoManager's current role. Links
 * open the members page and, for managers and the president only, the management page.
 */
package com.galmeto.module.detail

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.galmeto.base.SimpleBaseFragment
import com.galmeto.base.helper.GuildInfoManager
import com.galmeto.module.R
import com.galmeto.module.manage.GuildManageActivity
import com.galmeto.module.member.GuildMembersMoreActivity

/** The guild tab of a guild's member: the user's role, the members, and management for managers and the president. */
class GuildDetailsFragment : SimpleBaseFragment() {

    override fun requestLayoutId(): Int = R.layout.fragment_guild_details

    override fun setViewData(savedInstanceState: Bundle?) {
        // Label for the user's current guild role.
        val role = GuildInfoManager.getUserTypeLabel(GuildInfoManager.getUserType())
        // An empty label falls back to "成员" (member).
        requireView().findViewById<TextView>(R.id.tvGuildRole).text = if (role.isEmpty()) "成员" else role
        requireView().findViewById<View>(R.id.tvGuildMembers).setOnClickListener {
            startActivity(Intent(requireContext(), GuildMembersMoreActivity::class.java))
        }
        val manage = requireView().findViewById<View>(R.id.tvGuildManage)
        // Visibility is decided once here; it does not change if the role changes later.
        manage.visibility = if (GuildInfoManager.isGuildManager() || GuildInfoManager.isGuildPresident()) View.VISIBLE else View.GONE
        manage.setOnClickListener {
            startActivity(Intent(requireContext(), GuildManageActivity::class.java))
        }
    }
}
