/*
 * Shows fan rankings in a bottom dialog with two tabs, each backed by a FansRankFragment for the
 * same uid. Page positions pair the tab labels with the fragments: label 0 with index 0, label 1
 * with index 1. init sets up the pager, then ties the tab layout to that pager, then makes both
 * close images dismiss the dialog.
 */
package com.example.module_fangroup.dialog

import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.example.module_fangroup.R
import com.example.module_fangroup.adapter.RankTabAdapter
import com.example.module_fangroup.fragment.FansRankFragment
import com.quararen.module_tab.customTabv.CustomTabLayout
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.dialog.lifecycledialog.gravity.GravityEnum

class FanRankingDialog(uid: Int = 0) : BaseDialogFragment() {

    /**
     * Tab labels. Their count is the pager's page count, so fragmentLists needs at least as many
     * entries.
     */
    var items = arrayListOf("本周", "总榜")
    /**
     * Built once, when the dialog object is created. The second argument (0 or 1) matches the
     * label at the same position.
     */
    var fragmentLists =
        arrayListOf<Fragment>(
            FansRankFragment.newInstance(uid, 0),
            FansRankFragment.newInstance(uid, 1)
        )

    override fun getViewLayoutId() = R.layout.dialog_fanranking

    override fun init() {
        applyCancelable(true)
        applyGravityStyle(GravityEnum.Bottom)
        dialog?.window?.setWindowAnimations(R.style.NoAnimationDialog)
        // initViewPager runs before initTab, so the pager already has its adapter when the tab
        // layout is attached to it.
        initViewPager()
        initTab()
        initViewClick()
    }

    private fun initViewPager() {
        val pager = requireView().findViewById<ViewPager>(R.id.rank_viewpager)
        val manage = childFragmentManager
        // Uses childFragmentManager, so the rank pages are child fragments of this dialog.
        pager.adapter = object : FragmentPagerAdapter(manage) {
            override fun getItem(position: Int) = fragmentLists[position]

            override fun getCount() = items.size
        }
    }

    private fun initTab() {
        val tabLayout = requireView().findViewById<CustomTabLayout>(R.id.tab_rank)
        val items = items
        val pagerAdapter = RankTabAdapter(items, requireView().findViewById(R.id.rank_viewpager))
        tabLayout.setAdapter(pagerAdapter, requireView().findViewById(R.id.rank_viewpager), 0)
    }

    /**
     * Both images do the same thing: they dismiss the dialog without calling any listener.
     */
    private fun initViewClick() {
        requireView().findViewById<ImageView>(R.id.img_noeffect).setOnClickListener {
            dismiss()
        }
        requireView().findViewById<ImageView>(R.id.back).setOnClickListener {
            dismiss()
        }
    }
}
