package com.talbevia.live.activity.main

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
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
import com.quararen.module_tab.customtab.BaseTabAdapter
import com.talbevia.live.R
import com.talbevia.live.activity.main.homepage.HomePageFragment
import com.talbevia.live.activity.main.homepage.NewHomeFragment
import kotlinx.android.synthetic.main.activity_main.*

/** The main screen: a page per tab of the bottom bar (BottomTabLayoutView over a ViewPager), each made when it or its neighbour is first shown. */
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
        vpMain.adapter = Pages()
        bottomTabs.initBottomTabData(Tabs(listOf("首页", "动态", "消息", "我的"), vpMain), vpMain, 0)
        if (UserInfoManager.getUserId() > 0) viewModel.getUserInfo()
        MainDialogs(this).start()
    }

    /** A tab per page, with the tab's id; the shown page's tab is selected. */
    private inner class Tabs(private val titles: List<String>, pager: ViewPager) : BaseTabAdapter(titles, pager) {
        override fun getView(context: Context, position: Int): View = TextView(context).apply {
            id = pages.keys.elementAt(position)
            text = titles[position]
            gravity = Gravity.CENTER
            textSize = 15f
            setTextColor(context.resources.getColorStateList(R.color.main_tab_text, context.theme))
            setOnClickListener { clickItem(position) }
            targetListView.add(this)
        }

        override fun onPageSelected(position: Int) {
            targetListView.forEachIndexed { index, view -> view.isSelected = index == position }
        }
    }

    /** The pages, each added once under the tag "tab<tab id>" and kept; the shown one is told it is visible to the user. */
    private inner class Pages : PagerAdapter() {
        private var shown: Fragment? = null

        override fun getCount() = pages.size

        override fun isViewFromObject(view: View, page: Any) = (page as Fragment).view === view

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val tag = "tab" + pages.keys.elementAt(position)
            return supportFragmentManager.findFragmentByTag(tag) ?: pages.values.elementAt(position)()!!.also {
                it.userVisibleHint = false
                supportFragmentManager.beginTransaction().add(container.id, it, tag).commitNowAllowingStateLoss()
            }
        }

        override fun setPrimaryItem(container: ViewGroup, position: Int, page: Any) {
            if (page === shown) return
            shown?.userVisibleHint = false
            shown = (page as Fragment).also { it.userVisibleHint = true }
        }

        override fun destroyItem(container: ViewGroup, position: Int, page: Any) {
        }
    }
}
