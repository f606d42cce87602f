/*
 * Hosts the moment pages in a ViewPager with a MagicIndicator tab strip, and recolors the tab
 * titles from a DynamicPageVm shared through the activity. Page changes go to the view model and
 * to an optional RefreshListener, which is told whether page 2 is selected. Tab colors change
 * whenever changeIndicationColor emits, and refreshTab triggers that with the current page. A
 * message listener is registered in initData and removed in onDestroy; it shows a new-content dot.
 * Visibility changes reset the pager and pass the hidden state to a separate MomentVideoFragment.
 */
package com.quararen.moment.dynamic

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.viewpager.widget.ViewPager

import com.quararen.moment.R
import com.quararen.moment.dynamic.page.MomentListFragment
import com.quararen.moment.dynamic.page.MomentVideoFragment
import com.quararen.ut.ViewUtil
import com.galmeto.base.CommonPagerAdapter
import com.galmeto.base.SimpleBaseFragment
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.utils.DarkModeManager
import com.galmeto.base.utils.StatusBarUtil
import com.galmeto.base.widget.ScaleTransitionPagerTitleView
import com.galmeto.im.MessageReceiver
import com.galmeto.im.msg.BaseCustomMessage
import com.galmeto.im.msg.TextMessage

import kotlinx.android.synthetic.main.moment_fragment.*

import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView

class MomentFragment : SimpleBaseFragment() {


    /**
     * Scoped to the activity, so fragments of the same activity share this instance. It is null if
     * there is no activity at first access, and lazy keeps that first result.
     */
    private val mDynamicPageVm: DynamicPageVm? by lazy{
        activity?.run {
            ViewModelProviders.of(this).get(DynamicPageVm::class.java)
        }
    }
    override fun requestLayoutId(): Int = R.layout.moment_fragment



    override fun initData(argments: Bundle?) {
        // Registered here and removed in onDestroy; the two calls must stay paired so the receiver
        // drops this listener when the fragment is destroyed.
        MessageReceiver.getInstance().addC2cExtraMsgListers(c2cExtraMsgLister)
    }

    /**
     * Not part of pageList; it only receives the hidden visibility hint.
     */
    private val momentVideoFragment = MomentVideoFragment()

    override fun onDestroy() {
        super.onDestroy()
        MessageReceiver.getInstance().removeC2cExtraMsgListers(c2cExtraMsgLister)
    }



    override fun observeLiveData() {
        super.observeLiveData()
        // type is a page index. In dark mode every title uses colors 15/16. In light mode the
        // titles use 15/16 only when type is 2, and 17/18 otherwise. Each view is reset to its
        // normal color, and the view whose index equals type gets its selected color. For example,
        // type 2 in light mode gives every title 15/16 with title 2 selected, and a null type
        // selects none.
        mDynamicPageVm?.let {
            it.changeIndicationColor?.observe(this, Observer { type ->
                for ((index, view) in titleViews.withIndex()) {
                    if (DarkModeManager.isDarkMode()) {
                        view.normalColor = resources.getColor(R.color.color_15_text)
                        view.selectedColor = resources.getColor(R.color.color_16_text)
                        view.setTextColor(view.normalColor)
                        if (type != null) {
                            if (index == type) {
                                view.setTextColor(view.selectedColor)
                            }
                        }
                    }else{
                        if(type!=null){
                            if(type==2){
                                view.normalColor = resources.getColor(R.color.color_15_text)
                                view.selectedColor = resources.getColor(R.color.color_16_text)
                            }else{
                                view.normalColor = resources.getColor(R.color.color_17_text)
                                view.selectedColor = resources.getColor(R.color.color_18_text)
                            }
                        }else{
                            view.normalColor = resources.getColor(R.color.color_17_text)
                            view.selectedColor = resources.getColor(R.color.color_18_text)
                        }
                        view.setTextColor(view.normalColor)
                        if (type != null) {
                            if (index == type) {
                                view.setTextColor(view.selectedColor)
                            }
                        }
                    }
                }
            })
        }
    }

    fun refreshTab(){
        // Pushing the current page index makes the observer above recolor the tabs.
        mDynamicPageVm?.changeIndicationColor?.value = vpMomentPages.currentItem
    }

    private val c2cExtraMsgLister = object : MessageReceiver.C2cExtraMsgLister {
        override fun receiveCustomMsg(imMessage: BaseCustomMessage) {
            // Only user action 70 shows the dot. The lookup is null-safe because a message can
            // arrive while the fragment has no view.
            if (imMessage.userAction == 70) {
                val view: View? = this@MomentFragment.view?.findViewById(R.id.followNewDot)
                view?.visibility = View.VISIBLE
            }
        }

        override fun receiveTextMsg(imMessage: TextMessage) {}
    }
    private val pageList by lazy {
        listOf(
            MomentListFragment.newInstance("hot")
        )
    }

    override fun initView(rootView: View) {
        // Keeps every page alive, so switching tabs does not recreate fragments.
        vpMomentPages.offscreenPageLimit = pageList.size
        val adapter = CommonPagerAdapter(pageList, supportFM)
        vpMomentPages.adapter = adapter
        val commonNavigator = CommonNavigator(context)
        commonNavigator.scrollPivotX = 0.7f
        commonNavigator.adapter = commonNavigatorAdapter
        miMomentTabs.navigator = commonNavigator
        ViewPagerHelper.bind(miMomentTabs, vpMomentPages)
        vpMomentPages.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {
                if (position == 0) {
                    // Selecting page 0 clears the dot shown by the message listener.
                    requireView().findViewById<View>(R.id.followNewDot).visibility = View.GONE
                }
                mDynamicPageVm?.changePage(position)
                // The mask and video selection change only when a listener has been set; page 2 is
                // the only index that turns video on.
                refreshListener?.let {
                    if (position == 2) {
                        ivMask.visibility = View.VISIBLE
                        it.selectVideo(true)
                    } else {
                        ivMask.visibility = View.GONE
                        it.selectVideo(false)
                    }
                }

            }
        })
        // ViewPager clamps this index to the adapter's range, so with fewer than two pages the
        // first page is shown.
        vpMomentPages.currentItem = 1
    }

    private fun initTop() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Sizes the status-bar spacer to the status bar's height so the content starts below
            // it.
            val lp = requireView().findViewById<View>(R.id.view_moment_status).layoutParams as RelativeLayout.LayoutParams
            lp.height = StatusBarUtil.getStatusBarHeight(activity)
            requireView().findViewById<View>(R.id.view_moment_status).layoutParams = lp
        }
    }
    override fun setViewData(savedInstanceState: Bundle?) {
    }


    private val titleViews = ArrayList<ScaleTransitionPagerTitleView>()

    private val commonNavigatorAdapter: CommonNavigatorAdapter = object : CommonNavigatorAdapter() {
        override fun getIndicator(context: Context): IPagerIndicator? {
            return QiliaoIndicator(context)
        }

        // With a count of 0 the navigator requests no title views, so titleViews stays empty and
        // the color observer has no views to change.
        override fun getCount() = 0


        override fun getTitleView(context: Context, index: Int): IPagerTitleView? {
            val simplePagerTitleView = ScaleTransitionPagerTitleView(context)
            simplePagerTitleView.textSize = 19f
            val padding = ViewUtil.dip2px(2f)
            simplePagerTitleView.setPadding(padding, 0, padding, 0)
            // Colors are picked from the dark-mode state at creation time; the
            // changeIndicationColor observer later overrides them per page.
            if (DarkModeManager.isDarkMode()) {
                simplePagerTitleView.normalColor = resources.getColor(R.color.color_15_text)
                simplePagerTitleView.selectedColor = resources.getColor(R.color.color_16_text)
            } else {
                simplePagerTitleView.normalColor = resources.getColor(R.color.color_17_text)
                simplePagerTitleView.selectedColor = resources.getColor(R.color.color_18_text)
            }
            titleViews.add(simplePagerTitleView)
            simplePagerTitleView.setOnClickListener {
                vpMomentPages.currentItem = index
            }
            return simplePagerTitleView
        }
    }

    fun getVp(): ViewPager {
        return vpMomentPages
    }


    /**
     * Called from onPageSelected with true for page 2 and false for every other page.
     */
    interface RefreshListener {
        fun selectVideo(select: Boolean)
    }


    var refreshListener: RefreshListener? = null

    fun setListener(refreshListener: RefreshListener) {
        this.refreshListener = refreshListener
    }

    fun refreshPublishBtn() {
        UserInfoManager.getUserInfo()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        if (!isVisibleToUser) {
            momentVideoFragment.userVisibleHint  = isVisibleToUser
            // The synthetic view reference is null before the view is created or after it is
            // destroyed, and the hint can arrive at either time.
            if(vpMomentPages!=null){
                // Hiding resets the pager to index 1, so it reopens on that page.
                vpMomentPages.currentItem = 1

            }
        } else {

            // When shown again, the user info is reloaded and the tab colors are reapplied for the
            // current page.
            refreshPublishBtn()
            refreshTab()
        }
        super.setUserVisibleHint(isVisibleToUser)
    }



}
