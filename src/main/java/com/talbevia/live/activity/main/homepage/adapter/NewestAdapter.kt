/*
 * Binds a LiveModel to an item_newest_anchor card. It runs the base adapter's convert first, then
 * binds this card's own views: the room cover, the host name, the location and a lock icon.
 */
package com.talbevia.live.activity.main.homepage.adapter

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.talbevia.live.R
import com.chad.library.adapter.base.BaseViewHolder
import com.quararen.imageloader.ImageLoader
import com.quararen.imageloader.config.DiskCacheStrategy
import com.galmeto.base.bean.LiveModel
import com.galmeto.base.widget.SquareRoundImageView

class NewestAdapter : BaseLiveOptionAdapter<Any, Any>(R.layout.item_newest_anchor, arrayListOf()) {

    override fun convert(helper: BaseViewHolder, item: LiveModel) {
        // The parent binding runs first, so the views set below are the ones this card shows.
        super.convert(helper, item)
        item?.apply {
            // The cover loads at 150x150 with a 10% thumbnail, and the default drawable is shown
            // while loading or on failure.
            ImageLoader.with(mContext)
                .placeHolder(R.drawable.default_square_middle)
                .error(R.drawable.default_square_middle)
                .url(item.cover)
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .thumbnail(0.1f)
                .override(150, 150)
                .into(helper.itemView.findViewById<SquareRoundImageView>(R.id.ivCover))

            helper.itemView.findViewById<TextView>(R.id.tvAnchorName).text=item.host.username
            // A null or empty address is replaced by the fixed fallback string.
            helper.itemView.findViewById<TextView>(R.id.tvAnchorLocation).text=if (TextUtils.isEmpty(item.lbs.address)) "来自火星" else item.lbs.address
            // Both branches set the visibility, so a recycled card never keeps the previous item's
            // lock state. The lock is shown only when isSecret is true.
            if (item.isSecret) helper.itemView.findViewById<ImageView>(R.id.ivLock).visibility=View.VISIBLE else helper.itemView.findViewById<ImageView>(R.id.ivLock).visibility=View.GONE
        }

    }
}
