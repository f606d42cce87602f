/*
 * Routed by ARouter, this screen pages through a list of ImgWatchWrap items with one PhotoFragment
 * per item and opens at a given index. position and imgs are plain fields so ARouter's inject can
 * fill them from the launch extras.
 */
package com.galmeto.imglist

import android.os.Bundle
import android.widget.ImageView

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.galmeto.base.SimpleBaseActivity
import com.galmeto.base.bean.ImgWatchWrap

@Route(path = "/ImgList/photoList")
class PhotoListActivity : SimpleBaseActivity() {

    override fun requestLayoutId() = R.layout.activity_photo_list

    @JvmField
    var position = 0

    @JvmField
    var imgs: ArrayList<ImgWatchWrap> = arrayListOf()


    override fun setViewData(savedInstanceState: Bundle?) {
        // inject must run before the adapter and currentItem read imgs and position.
        ARouter.getInstance().inject(this)
        findViewById<ViewPager>(R.id.vp_pager).adapter = MyFragmentAdapter(imgs, supportFragmentManager)
        // This is set after the adapter, so the pager can already move to that page.
        findViewById<ViewPager>(R.id.vp_pager).currentItem = position
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { onBackPressed() }
    }

    override fun isToolBarEnable(): Boolean {
        return false
    }


    inner class MyFragmentAdapter(val list: ArrayList<ImgWatchWrap>, fm: FragmentManager) : FragmentPagerAdapter(fm) {
        override fun getItem(position: Int): Fragment {
            return PhotoFragment.newInstance(list[position])
        }

        /**
         * An empty list gives zero pages and leaves only the back button usable.
         */
        override fun getCount(): Int {
            return list.size
        }
    }
}
