/*
 * Shows a paged two-column video grid, a banner ad, and a button that opens PublishSubActivity.
 * initView builds the refresh helper, whose loader asks the view model for pages of 15, and then
 * starts the first refresh. observeLiveData receives each page, requests draw ads, and hands the
 * page back to the helper with any ads spliced in. Tapping a video opens it through a router route
 * as a one-item list.
 */
package com.galmeto.module.localvideo.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.quararen.prouter.PRouter
import com.galmeto.base.BaseFragment
import com.galmeto.base.CommonViewModel
import com.galmeto.base.MomentVideo
import com.galmeto.base.RandomUtil
import com.galmeto.base.adHelper.BannerHelper
import com.galmeto.base.adHelper.DrawListHelper
import com.galmeto.base.bean.PhotoOrVideoBeen
import com.galmeto.base.refresh.SmartRefreshHelper
import com.galmeto.base.utils.ScreenUtils
import com.galmeto.base.utils.Utility
import com.galmeto.base.widget.CommonEmptyView
import com.galmeto.module.localvideo.R
import com.galmeto.module.localvideo.VideoSubAdapter
import com.galmeto.module.localvideo.activity.PublishSubActivity
import com.scwang.smartrefresh.layout.SmartRefreshLayout

class HomeFragmentSub  : BaseFragment<CommonViewModel>(), View.OnClickListener {

    private lateinit var smartRefreshHelper: SmartRefreshHelper<MomentVideo>

    var adapter: VideoSubAdapter =  VideoSubAdapter()

    override fun requestLayoutId(): Int {
        return R.layout.layout_refresh_mk
    }

    override fun observeLiveData() {
        // Each page triggers a fresh ad request. The helper gets the page only after that request
        // succeeds or fails.
        viewModel.videoLiveData.observe(this, Observer <List<MomentVideo>>{ data ->
            drawListHelper.loadListAd("DRAW_AD_SLOT_ID",object : DrawListHelper.Callback{
                override fun onSucc(ads: MutableList<TTNativeExpressAd>?) {
                    // Ads are inserted into a copy, which leaves the observed list untouched.
                    val newData = ArrayList<MomentVideo>()
                    newData.addAll(data)
                    // Each index uses the size after the earlier inserts. For example, with 15
                    // items and draws of 2, 1 and 1, the ads land at 2, then 16/2+1 = 9, then 17-1
                    // = 16.
                    if (ads?.size == 3 && newData.size >= 3){
                        newData.add(RandomUtil.getNum(0, 4), MomentVideo(1,ads!![0]))
                        newData.add(newData.size / 2 + RandomUtil.getNum(0, 3), MomentVideo(1,ads!![1]))
                        newData.add(newData.size - RandomUtil.getNum(0, 2), MomentVideo(1,ads!![2]))
                    }else if (ads?.size == 2 && newData.size >= 2){
                        newData.add(RandomUtil.getNum(0, 3), MomentVideo(1,ads!![0]))
                        // The second ad goes at half the grown size plus 2. For example, 10 items
                        // become 11 after the first insert, so it lands at index 7.
                        newData.add(newData.size / 2 + 2, MomentVideo(1,ads!![1]))
                    }else if (ads?.size!! >= 1 && newData.size >= 1){
                        // minOf caps the index at the list size so a short page still takes the
                        // ad. For example, one item and a draw of 3 gives index 1, which appends
                        // it.
                        newData.add(minOf(RandomUtil.getNum(0, 3), newData.size), MomentVideo(1,ads!![0]))
                    }
                    smartRefreshHelper.onFetchDataFinish(newData)
                }

                // When ads fail to load, the page is shown unchanged.
                override fun onFail() {
                    smartRefreshHelper.onFetchDataFinish(data)
                }

            })

        })
    }

    override fun initView(rootView: View?) {
        var mContext: Activity =  (getActivity() as Activity)
        drawListHelper = DrawListHelper(mContext,true)
        smartRefreshHelper = SmartRefreshHelper(
            adapter,
            view!!.findViewById<RecyclerView>(R.id.recycler_view),
            view!!.findViewById<SmartRefreshLayout>(R.id.refresh_layout),
            view!!.findViewById<CommonEmptyView>(R.id.mkEmptyView),
            15,
            3,
            true
        ) {
            // The loader forwards the helper's page argument and asks for 15 items. Results come
            // back through videoLiveData to observeLiveData.
            viewModel.getVideoList(it, 15)
        }


        view!!.findViewById<RecyclerView>(R.id.recycler_view).adapter = adapter;
        view!!.findViewById<RecyclerView>(R.id.recycler_view).layoutManager = GridLayoutManager(requireContext(), 2);

        // The 8dp spacing is converted to pixels for SpacesItemDecoration.
        var dp2px: Int =  Utility.dp2px(8f,view!!.findViewById<RecyclerView>(R.id.recycler_view))
        val itemDecoration = SpacesItemDecoration(dp2px)
        view!!.findViewById<RecyclerView>(R.id.recycler_view).addItemDecoration(itemDecoration)


        smartRefreshHelper.refresh()
        adapter.setOnItemClickListener { adapter, view, position ->
            val data = adapter.data[position] as MomentVideo

            // Only the tapped video is sent, so position 0 always refers to it.
            var videoList = java.util.ArrayList<PhotoOrVideoBeen>()
            var photoOrVideoBeen = PhotoOrVideoBeen().apply {
                this.path = data.videoUrl;
                this.cover_path = data.cover;
            }
            videoList.add(photoOrVideoBeen)

            val postcard = ARouter.getInstance().build("/VideoWatch/SmallVideoList")
            // The list is cast to a Parcelable list type so it fits withParcelableArrayList.
            postcard.withParcelableArrayList("video_lists",videoList as java.util.ArrayList<out Parcelable>);
            postcard.withInt("position",0)
            PRouter.openUrl(activity,postcard )
        }

        view!!.findViewById<LinearLayout>(R.id.llPub).setOnClickListener{
            startActivity(Intent(activity,PublishSubActivity::class.java))
        }
    }
    lateinit var bannerHelper: BannerHelper
    lateinit var drawListHelper : DrawListHelper

    override fun onDestroy() {
        super.onDestroy()
        // bannerHelper is lateinit, so this requires setViewData to have run first.
        bannerHelper.destroy()
    }
    override fun setViewData(savedInstanceState: Bundle?) {
        //横幅广告
        var screenW: Int = ScreenUtils.getScreenW(context)

        var screenWpx2dip: Int = ScreenUtils.px2dip(context, screenW)
        bannerHelper = BannerHelper(getActivity() as Activity, view!!.findViewById<FrameLayout>(R.id.flAd))
        // The banner is requested at the screen width in dp and half that height. For example, if
        // px2dip gives 360, the request is 360 by 180.
        bannerHelper.loadExpressAd("BANNER_AD_SLOT_ID",screenWpx2dip,screenWpx2dip/2)
    }

    override fun initData(argments: Bundle?) {
    }

    override fun onClick(v: View?) {
    }

    override fun onResume() {
        super.onResume()
    }

}
