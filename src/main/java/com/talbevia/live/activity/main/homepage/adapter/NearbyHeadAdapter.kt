/*
 * Binds each NearbyModel to an item_nearby_head header cell, starting from an empty list. It fills
 * the same host name, address and distance as the nearby row, but registers no click targets. The
 * distance here has no label prefix.
 */
package com.talbevia.live.activity.main.homepage.adapter

import android.text.TextUtils
import com.talbevia.live.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.quararen.imageloader.ImageLoader
import com.quararen.imageloader.config.DiskCacheStrategy
import com.quararen.widget.RoundImageView
import com.galmeto.base.bean.NearbyModel

class NearbyHeadAdapter : BaseQuickAdapter<NearbyModel, BaseViewHolder>(R.layout.item_nearby_head, arrayListOf()){


    override fun convert(helper: BaseViewHolder, item: NearbyModel) {
        helper?.apply {
            setText(R.id.tvName, item.host.username)
            // A null or empty address falls back to the fixed string, so the cell never shows a
            // blank location.
            setText(R.id.tvAddress, if (TextUtils.isEmpty(item.lbs.address)) "来自火星" else item.lbs.address)
            // A distance of "0.5" is shown as "0.5km". An empty distance resets the text, because
            // reused views would otherwise keep old values.
            if (!TextUtils.isEmpty(item.distance)) {
                setText(R.id.tvDistance, item.distance + "km")
            } else {
                setText(R.id.tvDistance, "")
            }
            // The avatar is loaded at 150x150 with a 10% thumbnail preview, and the default
            // drawable is used both while loading and on error.
            ImageLoader.with(helper.itemView.context)
                .placeHolder(R.drawable.default_square_middle)
                .error(R.drawable.default_square_middle)
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .thumbnail(0.1f)
                .override(150, 150)
                .url(item.host.avatar)
                .into(helper.itemView.findViewById<RoundImageView>(R.id.rivAvatar))
        }
    }
}
