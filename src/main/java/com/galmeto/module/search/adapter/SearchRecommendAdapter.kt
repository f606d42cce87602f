/*
 * Binds each recommended user card with an avatar, a nickname and a follow label whose text and
 * background switch on isFollow. Unlike the search result list, both the avatar and the follow
 * label always register child clicks. The host therefore receives follow taps even for users
 * already followed and must check isFollow itself.
 */
package com.galmeto.module.search.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.quararen.imageloader.ImageLoader
import com.galmeto.base.bean.SearchModel
import com.galmeto.module.search.R
import de.hdodenhof.circleimageview.CircleImageView

class SearchRecommendAdapter : BaseQuickAdapter<SearchModel, BaseViewHolder>(R.layout.item_search_recommentd, arrayListOf()) {
    override fun convert(helper: BaseViewHolder, item: SearchModel) {
        // No placeholder or error image is set here, unlike the search result list.
        ImageLoader.with(mContext).url(item.avatar).into((helper.itemView.findViewById(R.id.iv_avatar) as CircleImageView))
        helper.setText(R.id.tv_nickName, item.nickname)
        helper.addOnClickListener(R.id.tv_follow)
        helper.addOnClickListener(R.id.iv_avatar)
        if (item.isFollow) {
            helper.setText(R.id.tv_follow, R.string.str_followed)
            helper.setBackgroundRes(R.id.tv_follow, R.drawable.shape_search_follow_btn_bg_on)
        } else {
            helper.setText(R.id.tv_follow, R.string.str_follow)
            helper.setBackgroundRes(R.id.tv_follow, R.drawable.shape_search_follow_btn_bg)
        }
    }
}
