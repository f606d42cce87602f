/*
 * Binds each account-switch entry to an item_account row with its nickname, id and avatar, plus a
 * marker shown only for the current account.
 */
package com.galmeto.moudule.user.adapter

import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.quararen.imageloader.ImageLoader
import com.galmeto.base.bean.AccountSwitchBean
import com.galmeto.moudule.user.R

import de.hdodenhof.circleimageview.CircleImageView

class AccountAdapter : BaseQuickAdapter<AccountSwitchBean.ListBean, BaseViewHolder>(R.layout.item_account, ArrayList()) {
    override fun convert(helper: BaseViewHolder, item: AccountSwitchBean.ListBean) {
        helper.itemView.findViewById<TextView>(R.id.tvName).text = item.nickname
        helper.itemView.findViewById<TextView>(R.id.tvId).text = item.id
        // The same small circle drawable is the placeholder while loading and the image shown on
        // error.
        ImageLoader.with(mContext).placeHolder(R.drawable.default_circle_small).error(R.drawable.default_circle_small)
                .url(item.avatar).into(helper.itemView.findViewById<CircleImageView>(R.id.civAvatar))
        // Only is_current == 1 shows ivCurrent, and setVisible hides it in every other case. This
        // matters because rows are recycled.
        helper.setVisible(R.id.ivCurrent, item.is_current == 1)
    }
}
