/*
 * Shows the moments of one topic. The topic arrives as a Parcelable route extra and is injected by
 * ARouter. The toolbar shows the topic text and a filter menu. A popup picks the sort order, which
 * is saved in SharedPreferences under the key "topicBean" and pushed to both the view model and
 * the hosted TopicDetailsFragment.
 */
package com.quararen.moment.dynamic

import android.content.Context
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.quararen.moment.R
import com.quararen.moment.dynamic.widget.TopicDetailToolbarPop
import com.quararen.ut.ClickUtil
import com.quararen.ut.SpUtil
import com.galmeto.base.BaseActivity
import com.galmeto.base.bean.TopicBean
import com.galmeto.base.constants.SPConstant
import com.galmeto.base.utils.DarkModeManager

@Route(path = "/Moment/TopicDetailsActivity")
class TopicDetailsActivity : BaseActivity<TopicDetailsVm>() {
    @JvmField
    var topicBean: TopicBean? = null

    var f: TopicDetailsFragment? = null

    override fun requestLayoutId(): Int {
        return R.layout.activity_topic_details_actvity
    }

    override fun observeLiveData() {

    }

    override fun setViewData(savedInstanceState: Bundle?) {
        if (DarkModeManager.isDarkMode()) {
            findViewById<Toolbar>(R.id.tool_bar).setNavigationIcon(R.drawable.nav_dark_arrow_night)
        } else {
            findViewById<Toolbar>(R.id.tool_bar).setNavigationIcon(R.drawable.btn_back_black)
        }
        // Injection fills topicBean, so it must run before the title is set and before the
        // fragment is created, both of which force it non-null.
        ARouter.getInstance().inject(this)
        findViewById<Toolbar>(R.id.tool_bar).setOnMenuItemClickListener(this)
        findViewById<Toolbar>(R.id.tool_bar).setNavigationOnClickListener {
            if (ClickUtil.isClickAvalible()) {
                onBackPressed()
            }
        }
        findViewById<TextView>(R.id.toolbar_title_tv).setText(topicBean!!.content)
        findViewById<Toolbar>(R.id.tool_bar).inflateMenu(R.menu.topic_toolbar_menu)
        findViewById<Toolbar>(R.id.tool_bar).setOnMenuItemClickListener(this)
        //配置筛选栏

        viewModel.topicSelect = SpUtil.get(SPConstant.AppConfig.spName)
            .readString(
                "topicBean",
                TopicDetailsVm.topicSelectLike
            )

        // A new choice is saved first, then handed to the live fragment through screen, then
        // stored in the view model so the next popup opens on it.
        findViewById<TopicDetailToolbarPop>(R.id.pop_layout).selectCallBack = { type: String ->
            SpUtil.get(SPConstant.AppConfig.spName)
                .saveData("topicBean", type)
            f?.screen(type)
            viewModel.topicSelect = type
        }
        // Registers the popup as a lifecycle observer of this activity.
        lifecycle.addObserver(findViewById<TopicDetailToolbarPop>(R.id.pop_layout))



        f = TopicDetailsFragment.newInstance(topicBean!!)
        // The fragment gets the starting sort before the replace transaction is committed.
        f?.topic_sort = viewModel.topicSelect
        supportFM.beginTransaction().replace(R.id.fl, f!!).commit()
        //设置筛选按钮点击
        findViewById<Toolbar>(R.id.tool_bar).menu.findItem(R.id.menu_item)
            .actionView.setOnClickListener {
                // Opens the popup with the current sort preselected.
                findViewById<TopicDetailToolbarPop>(R.id.pop_layout).show(viewModel.topicSelect)
            }



    }


    companion object {
        /**
         * The "topicBean" extra key must match the one read in the injector class.
         */
        fun start(context: Context, topicBean: TopicBean) {
            ARouter.getInstance()
                .build("/Moment/TopicDetailsActivity")
                .withParcelable("topicBean", topicBean)
                .navigation(context)
        }
    }

    override fun isToolBarEnable(): Boolean {
        return false
    }
}
