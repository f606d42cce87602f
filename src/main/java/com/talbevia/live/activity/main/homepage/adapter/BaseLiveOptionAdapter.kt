/*
 * A base adapter for live-room lists, built on BaseQuickAdapter with LiveModel items. Its convert
 * gives each row a transition name equal to the item's cover, and subclasses call it first before
 * binding their own views. setStarLevelImg maps a numeric star level to a static badge image or an
 * animated webp badge.
 */
package com.talbevia.live.activity.main.homepage.adapter

import android.view.View
import android.widget.ImageView

import androidx.core.view.ViewCompat

import com.talbevia.live.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.galmeto.base.bean.LiveModel
import com.galmeto.base.widget.SimpleWebpView

abstract class BaseLiveOptionAdapter<T, U> : BaseQuickAdapter<LiveModel, BaseViewHolder> {
    constructor(layoutResId: Int, liveModels: List<LiveModel>) : super(
        layoutResId,
        liveModels
    )

    /**
     * Uses the cover value as the shared-element transition name, so a row can be matched to a
     * view on the next screen with the same name.
     */
    override fun convert(helper: BaseViewHolder, item: LiveModel) {
        ViewCompat.setTransitionName(
            helper.itemView!!,
            item.cover
        )
    }


    /**
     * Pass webpView only where the row has one, because level 8 shows nothing without it.
     */
    fun setStarLevelImg(
        starLevel: Int,
        ivAnchorType: ImageView,
        webpView: SimpleWebpView? = null
    ) {
        // Both badges are hidden first, so a recycled row never keeps the badge of the item it
        // showed before.
        ivAnchorType.visibility = View.GONE
        webpView?.visibility = View.GONE
        when (starLevel) {
            2 -> {
                ivAnchorType.visibility = View.VISIBLE
                ivAnchorType.setImageResource(R.drawable.autag_icon_super)
            }
            3 -> {
                ivAnchorType.setImageResource(R.drawable.autag_icon_angel)
                ivAnchorType.visibility = View.VISIBLE
            }
            4 -> {
                ivAnchorType.visibility = View.VISIBLE
                ivAnchorType.setImageResource(R.drawable.autag_icon_charm)
            }
            5 -> {
                ivAnchorType.visibility = View.VISIBLE
                ivAnchorType.setImageResource(R.drawable.autag_icon_new)
            }
            6 -> {
                ivAnchorType.visibility = View.VISIBLE
                ivAnchorType.setImageResource(R.drawable.autag_icon_home)


            }
            7 -> {
                ivAnchorType.visibility = View.VISIBLE


                ivAnchorType.setImageResource(R.drawable.autag_icon_art)
            }
            // Level 8 uses the animated webp badge instead of the image badge, and ivAnchorType
            // stays hidden from the reset above.
            8 -> {
                webpView?.visibility = View.VISIBLE

                webpView?.loadRes(R.drawable.hot_rocker)
                webpView?.autoPlay = true
            }
            else -> {
                webpView?.visibility = View.GONE
                ivAnchorType.visibility = View.GONE

            }
        }
    }

}
