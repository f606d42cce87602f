/*
 * Binds followed or following users to item_fans_follow rows: the avatar, nickname, sign text, a
 * level badge, and a follow button styled by whether the current user already follows them. Taps
 * on the avatar and on the follow button go to the adapter's item-child click listener in both
 * states.
 */
package com.galmeto.moudule.user.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.quararen.imageloader.ImageLoader
import com.galmeto.base.bean.CpncernModel
import com.galmeto.base.widget.SmallUserLevelView
import com.galmeto.moudule.user.R

import de.hdodenhof.circleimageview.CircleImageView

class FansFollowAdapter :
    BaseQuickAdapter<CpncernModel, BaseViewHolder>(R.layout.item_fans_follow, ArrayList()) {


    override fun convert(helper: BaseViewHolder, item: CpncernModel) {

        ImageLoader.with(mContext).url(item.avatar).placeHolder(R.drawable.default_circle_small)
            .error(R.drawable.default_circle_small)
            .into(helper.itemView.findViewById<CircleImageView>(R.id.ivCover))

        helper.setText(R.id.tvNickName, item.nickname)
        // The tvUserID view shows the sign field, not an id.
        helper.setText(R.id.tvUserID, item.sign)
        // Both ids are registered whatever the follow state, so the button of a followed user
        // still reports taps.
        helper.addOnClickListener(R.id.ivCover)
        helper.addOnClickListener(R.id.tvFollow)

        helper.itemView.findViewById<SmallUserLevelView>(R.id.ivUserLevel)
            .setLevel(item.level.toString())
        // Each branch sets the text, colour and background, so a recycled row does not keep the
        // other state's look.
        if (item.isIs_concern) {
            helper.setText(R.id.tvFollow, R.string.str_followed)
            helper.setTextColor(R.id.tvFollow, mContext.resources.getColor(R.color.color_BCBCBC))
            helper.setBackgroundRes(R.id.tvFollow, R.drawable.shape_search_unfollow)

        } else {
            helper.addOnClickListener(R.id.tvFollow)
            helper.setText(R.id.tvFollow, R.string.str_follow)
            helper.setTextColor(R.id.tvFollow, mContext.resources.getColor(R.color.color_ffff4444))
            helper.setBackgroundRes(R.id.tvFollow, R.drawable.shape_search_follow)
        }

    }
}
