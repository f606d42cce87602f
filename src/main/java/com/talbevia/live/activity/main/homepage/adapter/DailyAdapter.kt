/*
 * Binds one row of a ranked daily live list. Each row gets the host avatar, name, location, online
 * count, PK marker, a red-packet Lottie animation and an optional animated cover frame. The rank
 * badge depends on the row's layout position, not on any field of the item. The first three
 * positions show image badges and later rows show a numbered text badge. A null item is tolerated
 * through safe calls, but the webpFrame lookup still needs a non-null helper.
 */
package com.talbevia.live.activity.main.homepage.adapter

import android.graphics.Typeface
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.talbevia.live.R
import com.airbnb.lottie.LottieAnimationView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.facebook.drawee.drawable.ScalingUtils
import com.quararen.imageloader.ImageLoader
import com.quararen.imageloader.config.DiskCacheStrategy
import com.galmeto.base.bean.LiveModel
import com.galmeto.base.widget.SimpleWebpView
import com.galmeto.base.widget.SquareImageView

class DailyAdapter : BaseQuickAdapter<LiveModel, BaseViewHolder>(R.layout.item_daily) {
    override fun convert(
        helper: BaseViewHolder?,
        item: LiveModel?
    ) {
        helper?.let {

            // Null lbs, null address and empty text all become empty here, so the location check
            // below treats them the same.
            val address = item?.lbs?.address ?: ""

            // Loads a 0.1-scale thumbnail first, then the image decoded to 150×150. A null avatar
            // becomes an empty URL, which shows the error drawable.
            ImageLoader.with(this.mContext)
                .url(item?.host?.avatar ?: "")
                .diskCacheStrategy(
                    DiskCacheStrategy.AUTOMATIC
                ).
                thumbnail(0.1f).override(150, 150)
                .placeHolder(R.drawable.default_square_middle)
                .error(R.drawable.default_square_middle)
                .into(it.itemView.findViewById<SquareImageView>(R.id.ivCover))

            it.itemView.findViewById<TextView>(R.id.tvAnchorName)
                .setText(item?.host?.username)



            // Shows fixed fallback text when the address is null or empty.
            it.itemView.findViewById<TextView>(R.id.tvAnchorLocation)
                .setText(if (TextUtils.isEmpty(address)) "来自火星" else item?.lbs?.address)
            // The font is loaded from the assets folder on every bind.
            var typeFace =
                Typeface.createFromAsset(this.mContext.getAssets(), "DINCond-Bold.otf")
            it.itemView.findViewById<TextView>(R.id.tvOnlineNumber)
                .setTypeface(typeFace)



            it.itemView.findViewById<TextView>(R.id.tvOnlineNumber)
                .setText(item?.watchCount)
            // Only the value 1 shows the PK marker, and a null item counts as not in PK.
            val isPk = item?.is_on_pk == 1
            it.itemView.findViewById<ImageView>(R.id.imgPk).setVisibility(if (isPk) View.VISIBLE else View.GONE)

            var imgRankNum = it.itemView.findViewById<TextView>(R.id.imgRankNum)
            var tvRankNum = it.itemView.findViewById<TextView>(R.id.tvRankNum)
            // Any red_package_num above 0 starts the looping animation, while 0 or a negative
            // count hides and stops it.
            item?.let { liveModel ->
                if (liveModel.red_package_num > 0) {
                    initLottieView(it.itemView.findViewById<LottieAnimationView>(R.id.animationRedView), true)
                } else {
                    initLottieView(it.itemView.findViewById<LottieAnimationView>(R.id.animationRedView), false)
                }
            }
            // Uses layoutPosition, so the badge follows the row's place on screen. For example,
            // position 0 gets home_day_icon_one, and position 3 gets the text badge "4".
            when (it.layoutPosition) {
                0 -> {
                    tvRankNum.visibility = View.GONE
                    imgRankNum.visibility = View.VISIBLE
                    imgRankNum.setBackgroundResource(R.drawable.home_day_icon_one)
                }
                1 -> {
                    tvRankNum.visibility = View.GONE
                    imgRankNum.visibility = View.VISIBLE
                    imgRankNum.setBackgroundResource(R.drawable.home_day_icon_two)
                }
                2 -> {
                    tvRankNum.visibility = View.GONE
                    imgRankNum.visibility = View.VISIBLE
                    imgRankNum.setBackgroundResource(R.drawable.home_day_icon_three)
                }
                else -> {
                    tvRankNum.visibility = View.VISIBLE
                    imgRankNum.visibility = View.GONE
                    tvRankNum.setBackgroundResource(R.drawable.home_day_bg_rank)
                    tvRankNum.setText("${it.getLayoutPosition() + 1}")
                }
            }
        }
        // With a null or empty coverFrame the frame is hidden, so a recycled row does not show the
        // previous item's animation.
        val webpFrame = helper?.getView<SimpleWebpView>(R.id.webpFrame)!!
        if (TextUtils.isEmpty(item?.coverFrame)) {
            webpFrame.visibility = View.GONE
        } else {
            webpFrame.visibility = View.VISIBLE
            // Aligns the frame to the view's start edge instead of centring it.
            webpFrame.hierarchy.actualImageScaleType = ScalingUtils.ScaleType.FIT_START
            webpFrame.loadNet(item?.coverFrame)
            webpFrame.autoPlay = true
        }
    }


    /**
     * Loads redpaper.json and its images from the assets folder and loops it forever. The false
     * branch cancels playback as well as hiding the view, so recycled rows stop animating.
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
