/*
 * Binds one banner page. It shows the banner's image from a webp URL, another network URL or a
 * local resource. A click opens either a routed page or a web page, and the web page case also
 * sends a statistics report. The pager calls onCreateView first, which inflates and keeps the view
 * that onBind then fills, so onBind cannot run before it without failing on the uninitialised
 * view.
 */
package com.galmeto.base.widget

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View

import com.alibaba.android.arouter.launcher.ARouter
import com.ibanner.interfaces.ViewPagerHolder
import com.quararen.frame.mvvm.architecture.ReposityManager
import com.quararen.imageloader.ImageLoader
import com.quararen.prouter.PRouter
import com.galmeto.base.R
import com.galmeto.base.bean.BannerModel
import com.galmeto.base.bean.WebTransportModel
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.user.UserReposity

import web.WebActivity

class MeBannerHolder: ViewPagerHolder<BannerModel> {

    lateinit var view:View

    override fun onBind(context: Context, position: Int, data: BannerModel) {
        val imgView = view.findViewById<View>(R.id.wp_banner_img) as SimpleWebpView
        if (!TextUtils.isEmpty(data.img)) {
            // Only URLs ending in webp go to SimpleWebpView with auto-play; any other non-empty
            // URL goes through the image loader.
            if(data.img.endsWith("webp")){
                imgView.loadNet(data.img)
                imgView.setAutoPlay(true)
            }else {
                ImageLoader.with(context).url(data.img)
                    .into(imgView)
            }
        } else if (data.imgRes != 0) {
            // The local resource is used only when img is empty and imgRes is non-zero; with
            // neither, the image view is left untouched.
            imgView.loadRes(data.imgRes)
            imgView.setAutoPlay(true)
        }

        view.setOnClickListener {
            // Clicks do nothing unless onclick is exactly "1".
            if ("1" == data.onclick) {
                if ("openAristocratic" == data.href) {
                    //跳转贵族显示页面
                    val post = ARouter.getInstance().build("/userCenter/VipNobleActivity")
                        .withInt("type",5)
                        .withInt("pageVipLevel",1)
                    PRouter.openUrl(context,post)

                } else {
                    val model = WebTransportModel()
                    model.title = data.title
                    model.url = data.href
                    WebActivity.start(context, model)

                    // The report is sent only for banners with an id, and both its result and its
                    // errors are discarded.
                    data.id?.let {
                        ReposityManager.get().getRepo(UserReposity::class.java)
                            .liveListStatistics(UserInfoManager.getUserId(), "6",
                                it
                            ).subscribe({}, {})
                    }
                }
            }
        }
    }

    override fun onCreateView(context: Context): View {
        view = LayoutInflater.from(context).inflate(R.layout.item_banner2, null, false)
        return view
    }
}
