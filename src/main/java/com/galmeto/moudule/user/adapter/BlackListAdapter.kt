/*
 * Binds blacklisted users to item_black_list rows with their avatar and nickname. It registers the
 * unblock button so its taps reach the adapter's item-child click listener.
 */
package com.galmeto.moudule.user.adapter

import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.quararen.imageloader.ImageLoader
import com.galmeto.base.bean.BlackListModel
import com.galmeto.moudule.user.R

import de.hdodenhof.circleimageview.CircleImageView

class BlackListAdapter : BaseQuickAdapter<BlackListModel.ListBean, BaseViewHolder>(
    R.layout.item_black_list, ArrayList()
) {
    override fun convert(helper: BaseViewHolder, item: BlackListModel.ListBean) {
        // The small circle default covers both loading and failed avatar loads.
        ImageLoader.with(mContext).url(item.avatar).placeHolder(R.drawable.default_circle_small)
            .error(R.drawable.default_circle_small)
            .into(helper.itemView.findViewById<CircleImageView>(R.id.ivAvatar))
        helper.itemView.findViewById<TextView>(R.id.tvName).text = item.nickname
        helper.addOnClickListener(R.id.tvUnBlack)
    }
}
