/*
 * Binds each NearbyModel to an item_nearby row, starting from an empty list that callers fill. For
 * each row, convert registers two child click targets, fills in the nickname, address, state and
 * distance, and then loads the host avatar.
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

class NearbyAdapter : BaseQuickAdapter<NearbyModel, BaseViewHolder>(R.layout.item_nearby, arrayListOf()) {


    override fun convert(helper: BaseViewHolder, item: NearbyModel) {
        helper?.apply {

            // Registering these ids lets the adapter's child click listener tell a tap on the
            // message button from a tap on the whole row by view id.
            addOnClickListener(R.id.tv_nearby_message)
            addOnClickListener(R.id.item_nearby)

            setText(R.id.tv_nearby_nickname, item.host.username)
            // TextUtils.isEmpty is also true for null, so a missing address shows the fixed
            // fallback string instead of a blank line.
            setText(R.id.tv_nearby_location, if (TextUtils.isEmpty(item.lbs.address)) "来自火星" else item.lbs.address)
            setText(R.id.tv_nearby_state, item.state)
            // A distance of "1.2" shows as "距离：1.2km". The else branch clears the text so a
            // recycled row does not keep the previous item's distance.
            if (!TextUtils.isEmpty(item.distance)) {
                setText(R.id.tv_nearby_distance, "距离：" + item.distance + "km")

            } else {
                setText(R.id.tv_nearby_distance, "")
            }
            // The placeholder shows while loading and again on failure. The avatar is decoded at
            // 150x150, with a 10% thumbnail shown first.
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
