/*
 * Binds one managed room per row: the owner's avatar and nickname, plus three buttons. Their
 * clicks go to the adapter's item-child listener, where the host tells them apart by view id.
 */
package com.galmeto.moudule.user.adapter

import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.quararen.imageloader.ImageLoader
import com.galmeto.base.bean.ManagerModel
import com.galmeto.moudule.user.R

import de.hdodenhof.circleimageview.CircleImageView

/** The rooms the user manages: a row per room owner with its manager, mute and blacklist entries. */
class ManagerListAdapter : BaseQuickAdapter<ManagerModel, BaseViewHolder>(
    R.layout.item_room_manage, ArrayList()
) {
    override fun convert(helper: BaseViewHolder, item: ManagerModel) {
        // The same small circle drawable stands in while loading and when the avatar fails.
        ImageLoader.with(mContext).url(item.avatar).placeHolder(R.drawable.default_circle_small)
            .error(R.drawable.default_circle_small)
            .into(helper.itemView.findViewById<CircleImageView>(R.id.ivAvatar))
        helper.itemView.findViewById<TextView>(R.id.tvName).text = item.nickname
        helper.addOnClickListener(R.id.tvSetManager)
        helper.addOnClickListener(R.id.tvDumbManage)
        helper.addOnClickListener(R.id.tvBlacklistManage)
    }
}
