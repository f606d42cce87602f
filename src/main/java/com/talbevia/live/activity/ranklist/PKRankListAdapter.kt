/*
 * Binds each PK ranking entry into one list row. It loads the two avatars as circles, using the
 * same drawable while loading and on error. It then sets both nicknames, the PK value formatted by
 * Utility.numformat2, and the row's rank number.
 */
package com.talbevia.live.activity.ranklist

import com.talbevia.live.R
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.quararen.imageloader.ImageLoader
import com.galmeto.base.bean.PKRankModel
import com.galmeto.base.utils.Utility
import kotlinx.android.synthetic.main.item_pk_rank_item.view.*

class PKRankListAdapter : BaseQuickAdapter<PKRankModel.ListBean, BaseViewHolder>(R.layout.item_pk_rank_item, ArrayList()) {
    override fun convert(helper: BaseViewHolder, item: PKRankModel.ListBean) {
        ImageLoader.with(mContext)
            .placeHolder(R.drawable.default_circle_small)
            .error(R.drawable.default_circle_small)
            .url(item.uid_avatar)
            .transform(CircleCrop())
            .into(helper.itemView.ivViewerAvatar)
        ImageLoader.with(mContext)
            .placeHolder(R.drawable.default_circle_small)
            .error(R.drawable.default_circle_small)
            .url(item.auid_avatar)
            .transform(CircleCrop())
            .into(helper.itemView.ivAnchorAvatar)
        helper.itemView.tvViewerName.text = item.uid_nickname
        helper.itemView.tvViewerNum.text = "PK值:" + Utility.numformat2(item.pk_number)
        helper.itemView.tvAnchorName.text = item.auid_nickname
        // The rank comes from the item's index in the adapter's data list, not from the holder
        // position, so header views don't shift it. For example, the third entry shows "3".
        // indexOf returns the first equal element's index.
        helper.itemView.tvTop.text = (data.indexOf(item) + 1).toString()
    }
}
