/*
 * Binds one row of a followed-hosts list on top of BaseLiveOptionAdapter. It starts with an empty
 * list and calls super.convert first, so each row gets the cover as its transition name. It then
 * fills in the name, address with a fallback, accompany day, red-packet animation, live state icon
 * and a round avatar. Unlike DailyAdapter, this reads lbs and host without null checks.
 */
package com.talbevia.live.activity.main.homepage.adapter

import android.text.TextUtils
import android.view.View
import android.widget.TextView

import com.talbevia.live.R
import com.airbnb.lottie.LottieAnimationView
import com.chad.library.adapter.base.BaseViewHolder
import com.quararen.imageloader.ImageLoader
import com.quararen.imageloader.config.DiskCacheStrategy
import com.galmeto.base.bean.LiveModel
import com.galmeto.base.widget.SimpleWebpView
import com.galmeto.base.widget.SquareRoundImageView

class FocusonAdapter : BaseLiveOptionAdapter<Any, Any> {

    /**
     * Starts with an empty list, so rows appear only after data is set on the adapter.
     */
    constructor() : super(R.layout.item_focuson, arrayListOf())


    override fun convert(helper: BaseViewHolder, item: LiveModel) {
        // Must run before the bindings below to set the row's transition name.
        super.convert(helper, item)
        helper.let {
            it.setText(com.quararen.game.R.id.tvName, item.host.username)

            it.itemView.findViewById<TextView>(R.id.tvAddress)
                .setText(if (TextUtils.isEmpty(item.lbs.address)) "来自火星" else item.lbs.address)
            it.setText(R.id.tvAccompanyDay, item.accompanyDay)

            // A count above 0 loops the red-packet animation, and 0 or less hides and cancels it.
            if (item.red_package_num > 0) {
                initLottieView(it.itemView.findViewById(R.id.animationRedView), true)
            } else {
                initLottieView(it.itemView.findViewById(R.id.animationRedView), false)
            }
            // A string comparison: only the exact value "1" shows the animated live icon, and any
            // other value, including null, shows the stopped icon.
            if (item.online_live.equals("1")) {

                val ivLiveState = it.itemView.findViewById<SimpleWebpView>(R.id.ivLiveState)
                ivLiveState.loadRes(R.drawable.focre_living)
                ivLiveState.autoPlay = true
            } else {
                it.setImageResource(R.id.ivLiveState, R.drawable.home_follow_icon_stop)
            }


            // Same loading path as DailyAdapter: a 0.1 thumbnail, then 150×150, with a circular
            // placeholder and error drawable.
            ImageLoader.with(mContext)
                .url(item.host.avatar)
                .diskCacheStrategy(
                    DiskCacheStrategy.AUTOMATIC
                )
                .thumbnail(0.1f)
                .override(150, 150)
                .placeHolder(R.drawable.default_circle_small)
                .error(R.drawable.default_circle_small).into(it.itemView.findViewById<SquareRoundImageView>(R.id.rivAvatar))

        }
    }


    /**
     * Same behaviour as DailyAdapter's version: loops redpaper.json from assets when started, and
     * hides and cancels it otherwise.
     */
    private fun initLottieView(lottieView: LottieAnimationView, start: Boolean) {
        if (start) {
            lottieView.visibility = View.VISIBLE
            lottieView.setImageAssetsFolder("images")
            lottieView.setAnimation("redpaper.json")
            lottieView.loop(true)
            lottieView.playAnimation()
        } else {
            lottieView.visibility = View.GONE
            lottieView.cancelAnimation()
        }
    }

}
