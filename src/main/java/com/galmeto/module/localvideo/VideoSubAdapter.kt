/*
 * Binds a two-type list of MomentVideo items: type 0 shows a cover image loaded with Glide and two
 * text lines, and type 1 hosts a TTNativeExpressAd that draws itself asynchronously. Every row is
 * sized from the screen width first and then filled according to its type. For ad rows, the
 * dislike and interaction listeners are attached before render() is called. The rendered view goes
 * into the row's frame only when rendering succeeds, and picking a dislike reason removes that row
 * from the data.
 */
package com.galmeto.module.localvideo

import android.app.Activity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bytedance.sdk.openadsdk.TTAdDislike
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.quararen.logger.LogUtil
import com.galmeto.base.MomentVideo
import com.galmeto.base.adHelper.UIUtils
import com.galmeto.base.utils.ScreenUtils

class VideoSubAdapter() : BaseMultiItemQuickAdapter<MomentVideo, BaseViewHolder>(ArrayList<MomentVideo?>()) {
    /**
     * Type 0 maps to the video cover layout and type 1 to the express-ad layout, and each item
     * reports its own type to select one of them.
     */
    init {
        addItemType(0, R.layout.item_video_new)
        addItemType(1, R.layout.listitem_ad_native_express2)
    }

    override fun convert(
            helper: BaseViewHolder,
            item: MomentVideo
    ) {

        val params = helper.itemView.layoutParams
        // Height is half the screen width times 1.1, for example 1080 / 2 * 1.1 = 594 pixels, so
        // each row is slightly taller than half the screen is wide.
        params.height = (ScreenUtils.getScreenWidth(mContext) / 2 * 1.1).toInt()
        helper.itemView.layoutParams = params
        when (helper.itemViewType) {
            0 -> {
                val imageView = helper.getView<ImageView>(R.id.ivCover)
                Glide.with(mContext).load(item.videoUrl).placeholder(R.drawable.default_icon_gift_pic).centerCrop().into(imageView)
                helper.setText(R.id.tvAnchorName, item.nickName)
                helper.setText(R.id.tvAnchorLocation, item.msg)
            }
            1 -> {
                try {
                    val fm_ad_root = helper.getView<FrameLayout>(R.id.fm_ad_root)
                    // If this cast or the cast of mContext to Activity fails, the catch below only
                    // prints the exception and no ad view is added to the frame.
                    val ad = item.gmNativeAd as TTNativeExpressAd
                    ad.setDislikeCallback(mContext as Activity, object : TTAdDislike.DislikeInteractionCallback {
                        override fun onSelected(position: Int, value: String?, enforce: Boolean) {
                            LogUtil.d("点击 $value")
                            // The row is removed at the holder's current adapter position, and
                            // then the whole list is redrawn.
                            mData.removeAt(helper.adapterPosition)
                            notifyDataSetChanged()
                        }

                        override fun onCancel() {
                            LogUtil.d("dislike 点击了取消")
                        }

                        override fun onShow() {

                        }

                    })
                    ad.setExpressInteractionListener(object : TTNativeExpressAd.ExpressAdInteractionListener {
                        override fun onRenderFail(view: View?, message: String?, code: Int) {

                        }

                        override fun onRenderSuccess(view: View?, width: Float, height: Float) {
                            val bannerView = ad.expressAdView
                            // A view can have only one parent, so the ad view is detached from any
                            // earlier container and the frame is cleared before the view is added.
                            UIUtils.removeFromParent(bannerView)
                            fm_ad_root.removeAllViews()
                            fm_ad_root.addView(bannerView)
                        }

                        override fun onAdShow(view: View?, type: Int) {

                        }

                        override fun onAdClicked(view: View?, type: Int) {
                        }

                    })
                    //渲染
                    ad.render()

                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

        }
    }

}
