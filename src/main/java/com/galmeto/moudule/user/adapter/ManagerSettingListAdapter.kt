/*
 * Binds one user per row with an avatar, a nickname and an "ID:" label. Taps on the remove button
 * go to the item-child click listener set by the host screen.
 */
package com.galmeto.moudule.user.adapter

import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.quararen.imageloader.ImageLoader
import com.galmeto.base.bean.ManagerModel
import com.galmeto.moudule.user.R

import de.hdodenhof.circleimageview.CircleImageView

/** A room's managers, muted or blacklisted users, each with a remove button. */
class ManagerSettingListAdapter : BaseQuickAdapter<ManagerModel, BaseViewHolder>(
    R.layout.item_manage_setting, ArrayList()
) {
    override fun convert(helper: BaseViewHolder, item: ManagerModel) {
        ImageLoader.with(mContext).url(item.avatar).placeHolder(R.drawable.default_circle_small)
            .error(R.drawable.default_circle_small)
            .into(helper.itemView.findViewById<CircleImageView>(R.id.ivAvatar))
        helper.itemView.findViewById<TextView>(R.id.tvName).text = item.nickname
        // For example, uid 1024 shows as "ID:1024".
        helper.itemView.findViewById<TextView>(R.id.tvUid).text = "ID:${item.uid}"
        helper.addOnClickListener(R.id.tvRemove)
    }
}
