package com.talbevia.live.activity.main

import android.os.Bundle
import android.widget.RadioButton
import androidx.fragment.app.Fragment
import com.alibaba.android.arouter.facade.annotation.Route
import com.galmeto.base.BaseActivity
import com.galmeto.base.helper.RoomStartCheckHelper
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.moudule.user.MeFragment
import com.galmeto.module.chat.conv.ConversationListFragment
import com.galmeto.module.localvideo.fragment.HomeFragmentSub
import com.galmeto.module.localvideo.fragment.LocalMineFragment
import com.galmeto.module.localvideo.fragment.MovieStationFragment
import com.galmeto.module.localvideo.fragment.localvideo.LocalVideoFragment
import com.talbevia.live.R
import com.talbevia.live.activity.main.homepage.HomePageFragment
import com.talbevia.live.activity.main.homepage.NewHomeFragment
import kotlinx.android.synthetic.main.activity_main.*

/** The main screen: a page per tab of the bottom bar, each made when its tab is first chosen. */
@Route(path = "/main/main")
class MainActivity : BaseActivity<MainViewModel>() {
    /** Tab id to the page it shows; in review mode (config auditMode 1) the local-video pages. */
    private val pages = if (UserInfoManager.isAudio()) linkedMapOf<Int, () -> Fragment?>(
        R.id.tabHome to { LocalVideoFragment() },
        R.id.tabMoment to { HomeFragmentSub() },
        R.id.tabMessage to { MovieStationFragment() },
        R.id.tabMe to { LocalMineFragment() }
    ) else linkedMapOf<Int, () -> Fragment?>(
        R.id.tabHome to { HomePageFragment() },
        R.id.tabMoment to { NewHomeFragment() },
        R.id.tabMessage to { ConversationListFragment.newInstance("") },
        R.id.tabMe to { MeFragment() }
    )

    override fun requestLayoutId() = R.layout.activity_main

    override fun isToolBarEnable() = false

    /** With the user's info in, the room of the anchor the login brought opens. */
    override fun observeLiveData() {
        viewModel.userInfoLiveData.observe(this) { RoomStartCheckHelper(this).check() }
    }

    override fun setViewData(savedInstanceState: Bundle?) {
        rgTabs.setOnCheckedChangeListener { _, id -> showTab(id) }
        findViewById<RadioButton>(R.id.tabHome).isChecked = true
        if (UserInfoManager.getUserId() > 0) viewModel.getUserInfo()
        MainDialogs(this).start()
    }

    private fun showTab(id: Int) {
        val tag = "tab$id"
        val transaction = supportFragmentManager.beginTransaction()
        supportFragmentManager.fragments.forEach { transaction.hide(it) }
        val page = supportFragmentManager.findFragmentByTag(tag) ?: pages[id]?.invoke()?.also { transaction.add(R.id.flContent, it, tag) }
        page?.let { transaction.show(it) }
        transaction.commitNowAllowingStateLoss()
    }
}
