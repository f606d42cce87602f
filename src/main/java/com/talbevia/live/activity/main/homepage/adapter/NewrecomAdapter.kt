/*
 * Binds a LiveModel to an item_newrecom cell. It runs the base adapter's convert, then loads the
 * host avatar into the single image view.
 */
package com.talbevia.live.activity.main.homepage.adapter

import android.widget.ImageView
import com.talbevia.live.R
import com.chad.library.adapter.base.BaseViewHolder
import com.quararen.imageloader.ImageLoader
import com.quararen.imageloader.config.DiskCacheStrategy
import com.galmeto.base.bean.LiveModel

class NewrecomAdapter : BaseLiveOptionAdapter<Any, Any>(R.layout.item_newrecom, arrayListOf()) {
    override fun convert(helper: BaseViewHolder, item: LiveModel) {
        super.convert(helper, item)
        // The avatar, not the room cover, is loaded at 150x150 with a 10% thumbnail. A default
        // square drawable covers both loading and errors.
        ImageLoader.with(mContext)
            .url(item.host.avatar)
            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
            .thumbnail(0.1f)
            .override(150, 150)
            .placeHolder(R.drawable.default_square_middle)
            .error(R.drawable.default_square_middle)
            .into(helper.itemView.findViewById<ImageView>(R.id.iv))
    }
}
