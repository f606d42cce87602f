/*
 * Binds one live-room cell from a LiveModel. Every optional element is set visible or gone on each
 * bind, so recycled holders carry nothing over from earlier items. Images load through
 * ImageLoader, the red-packet indicator through initLottieView, and the frame through a
 * SimpleWebpView.
 */
package com.talbevia.live.activity.main.homepage.adapter

import android.graphics.Typeface
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.talbevia.live.R
import com.airbnb.lottie.LottieAnimationView
import com.chad.library.adapter.base.BaseViewHolder
import com.facebook.drawee.drawable.ScalingUtils
import com.quararen.imageloader.ImageLoader
import com.quararen.imageloader.config.DiskCacheStrategy
import com.galmeto.base.bean.LiveModel
import com.galmeto.base.widget.SimpleWebpView
import com.galmeto.base.widget.SquareRoundImageView

class MkfRoomAdapter : BaseLiveOptionAdapter<LiveModel, BaseViewHolder>(R.layout.item_mkf_room, ArrayList()) {
    override fun convert(helper: BaseViewHolder, item: LiveModel) {
        helper.apply {
            super.convert(helper, item)
            val itemView = helper.itemView
            val ivCover = helper.itemView.findViewById<SquareRoundImageView>(R.id.ivCover)
            val flTouch = helper.itemView.findViewById<FrameLayout>(R.id.flBottom)
            val ivAnchorType = itemView.findViewById<ImageView>(R.id.ivAnchorType)
            val llParams = flTouch.layoutParams as FrameLayout.LayoutParams
            val tParams = ivAnchorType.layoutParams as FrameLayout.LayoutParams
            flTouch.layoutParams = llParams
            ivAnchorType.layoutParams = tParams
            ivCover.visibility = View.VISIBLE
            // The avatar loads with a 150 x 150 override and a 0.1 thumbnail, and the disk cache
            // strategy is AUTOMATIC rather than the ALL used in HotAnchorAdapter.
            ImageLoader.with(mContext)
                    .url(item.host.avatar)
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    .thumbnail(0.1f)
                    .override(150, 150)
                    .placeHolder(R.drawable.default_square_middle)
                    .error(R.drawable.default_square_middle)
                    .into(ivCover)
            val webAp = itemView.findViewById<SimpleWebpView>(R.id.webpHuoJian)

            setStarLevelImg(item.starLevel, ivAnchorType, webAp)
            val ivLock = itemView.findViewById<ImageView>(R.id.ivLock)
            val ivPk = itemView.findViewById<ImageView>(R.id.ivPk)
            val ivActiveType = itemView.findViewById<ImageView>(R.id.ivActiveType)
            val tvAnchorName = itemView.findViewById<TextView>(R.id.tvAnchorName)
            val tvAnchorLocation = itemView.findViewById<TextView>(R.id.tvAnchorLocation)
            val tvOnlineNumber = itemView.findViewById<TextView>(R.id.tvOnlineNumber)
            val animationView = itemView.findViewById<LottieAnimationView>(R.id.animationRedView)
            if (item.isSecret) {
                ivLock.visibility = View.VISIBLE
            } else {
                ivLock.visibility = View.GONE
            }
            tvAnchorName.text = item.host.username
            // An empty or null address shows the fixed fallback text instead.
            tvAnchorLocation.text = if (TextUtils.isEmpty(item.lbs.address)) "来自火星" else item.lbs.address//地区
            ivPk.visibility = if (item.is_on_pk == 1) View.VISIBLE else View.GONE
            // The activity icon here follows room_type == 1, not is_activity as in
            // HotAnchorAdapter.
            ivActiveType.visibility = if (item.room_type == 1) View.VISIBLE else View.GONE
            // The DIN font is loaded from assets again on every bind.
            tvOnlineNumber.typeface = Typeface.createFromAsset(mContext!!.assets, "DINCond-Bold.otf")
            tvOnlineNumber.text = item.watchCount

            // Any positive red-packet count starts the animation; zero or a negative count hides
            // it.
            if (item.red_package_num > 0) {
                initLottieView(animationView, true)
            } else {
                initLottieView(animationView, false)
            }
            // 边框
            val sdFrameView: SimpleWebpView = helper.getView(R.id.webpFrame)
            // With no frame URL the frame view is hidden. Otherwise the frame is scaled to the
            // start of its bounds, loaded from the network and set to play on its own.
            if (TextUtils.isEmpty(item.coverFrame)) {
                sdFrameView.visibility = View.GONE
            } else {
                sdFrameView.visibility = View.VISIBLE
                sdFrameView.hierarchy.actualImageScaleType = ScalingUtils.ScaleType.FIT_START
                sdFrameView?.loadNet(item.coverFrame)
                sdFrameView?.setAutoPlay(true)
            }
        }
    }

    /**
     * Starting loads "redpaper.json" with images from the "images" assets folder and loops it.
     * Stopping hides the view and cancels the animation, so a recycled cell does not keep playing.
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
