/*
 * Binds each search result row: avatar, nickname, uid, level and a follow area whose visibility
 * and look depend on the row's user. The avatar always registers a child click. The follow label
 * registers one only while the user is not yet followed, so follow taps reach the host only when
 * the action applies. The code assumes a logged-in user, since it dereferences getUserInfo() with
 * !!.
 */
package com.galmeto.module.search.adapter

import android.view.View
import android.widget.RelativeLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.quararen.imageloader.ImageLoader
import com.galmeto.base.bean.SearchModel
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.widget.SmallUserLevelView
import com.galmeto.module.search.R
import de.hdodenhof.circleimageview.CircleImageView

class SearchAdapter : BaseQuickAdapter<SearchModel, BaseViewHolder>(R.layout.item_search_result, arrayListOf()) {

    override fun convert(helper: BaseViewHolder, item: SearchModel) {
        // The same default circle is used while loading and on error, so a missing or failing
        // avatar URL still shows an image.
        ImageLoader.with(mContext).url(item.avatar).placeHolder(R.drawable.default_circle_small).error(R.drawable.default_circle_small).into(helper.itemView.findViewById<CircleImageView>(R.id.searchCover))
        helper.setText(R.id.tvNickName, item.nickname)
        helper.setText(R.id.tvUserID, item.uid)
        helper.addOnClickListener(R.id.searchCover)
        helper.itemView.findViewById<SmallUserLevelView>(R.id.fmLevel).setLevel(item.level.toString())
        // 根据数据中的 showfollowbtn 判断是否需要显示
        when {
            // Order matters: the own-user check comes first, so the current user's own row hides
            // the follow area with GONE even when showfollowbtn is 1.
            item.uid == UserInfoManager.getUserInfo()!!.uid -> helper.getView<RelativeLayout>(R.id.rlRoot).visibility = View.GONE
            // Any other showfollowbtn value uses INVISIBLE, which keeps the space so the rows stay
            // aligned.
            item.showfollowbtn == 1 -> helper.itemView.findViewById<RelativeLayout>(R.id.rlRoot).visibility = View.VISIBLE
            else -> helper.itemView.findViewById<RelativeLayout>(R.id.rlRoot).visibility = View.INVISIBLE
        }
        when {
            item.isFollow -> {
                helper.setText(R.id.tvFollow, R.string.str_followed)
                helper.setTextColor(R.id.tvFollow, mContext.resources.getColor(R.color.color_BCBCBC))
                helper.setBackgroundRes(R.id.tvFollow, R.color.transparent)
            }
            else -> {
                helper.addOnClickListener(R.id.tvFollow)
                helper.setText(R.id.tvFollow, R.string.str_follow)
                helper.setTextColor(R.id.tvFollow, mContext.resources.getColor(R.color.color_ffff4444))
                helper.setBackgroundRes(R.id.tvFollow, R.drawable.shape_search_follow)
            }
        }
    }
}
