package com.galmeto.module.entrance

import android.os.Bundle
import androidx.lifecycle.lifecycleScope

import com.galmeto.base.SimpleBaseActivity
import com.galmeto.base.bean.OrganizeUserTypeBean
import com.galmeto.base.constants.UserType
import com.galmeto.base.helper.GuildInfoManager
import com.galmeto.module.R
import com.quararen.ut.callback.Callback

/**
 * The guild page, from the messages tab's guild row: RootFragment shows the guild list to a user outside every guild
 * and the guild's details to its people, and swaps them when the user joins or leaves.
 */
class GuildActivity : SimpleBaseActivity() {
    private val root = RootFragment()
    private val roleListener = Callback<OrganizeUserTypeBean> {
        // a role changed on a screen above (a guild created there) is shown once this page is back
        lifecycleScope.launchWhenStarted {
            if (it.organize_user_type == UserType.Normal.type) root.showGuildList() else root.showGuildDetail()
        }
    }

    override fun requestLayoutId() = R.layout.activity_guild

    override fun setViewData(savedInstanceState: Bundle?) {
        setTitle("公会")
        supportFragmentManager.beginTransaction().add(R.id.flGuild, root).commitNow()
        GuildInfoManager.registUserTypeListener(roleListener, true)
    }

    override fun onDestroy() {
        GuildInfoManager.registUserTypeListener(roleListener, false)
        super.onDestroy()
    }
}
