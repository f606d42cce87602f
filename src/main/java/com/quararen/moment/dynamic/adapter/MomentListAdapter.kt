/*
 * Binds RecommendBean items to moment cards in a BaseQuickAdapter that starts with an empty list.
 * Each card shows the cover image instead of the picture grid, along with the avatar, nickname,
 * text and like count, plus a like icon and colour. It also wires the like and report controls to
 * optional callbacks that the host sets as nullable properties.
 */
package com.quararen.moment.dynamic.adapter

import android.graphics.Color
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.quararen.imageloader.ImageLoader
import com.quararen.moment.R
import com.quararen.widget.RoundImageView
import com.galmeto.base.bean.RecommendBean

import de.hdodenhof.circleimageview.CircleImageView

class MomentListAdapter() :
    BaseQuickAdapter<RecommendBean, BaseViewHolder>(
        R.layout.item_moment_list, ArrayList()
    ) {

    /**
     * Takes no arguments, so a handler cannot tell which card's like was tapped; reportCallback,
     * by contrast, receives the bound item.
     */
    var zanCallback: (() -> Unit)? = null
    var reportCallback: ((item: RecommendBean) -> Unit)? = null

    override fun convert(helper: BaseViewHolder, item: RecommendBean) {

        // Visibility is set on every bind because holders are recycled, so a reused card always
        // shows the single cover view and hides the grid.
        helper.itemView.findViewById<RoundImageView>(R.id.ivMomentView).visibility = View.VISIBLE
        helper.itemView.findViewById<RecyclerView>(R.id.rvPicList).visibility = View.GONE

        ImageLoader.with(mContext)
            .url(item.cover)
            .error(R.drawable.moments_loading_img_picture_hor)
            .placeHolder(R.drawable.moments_loading_img_picture_hor)
            .into(helper.itemView.findViewById<RoundImageView>(R.id.ivMomentView))

        ImageLoader.with(mContext)
            .url(item.userAvatar)
            .error(R.drawable.default_circle_small)
            .into(helper.itemView.findViewById<CircleImageView>(R.id.ivAvatar))

        helper.itemView.findViewById<TextView>(R.id.tvNickName).text = item.userName
        helper.itemView.findViewById<TextView>(R.id.tvMomentContent).text = item.msg

        // The icon and colour follow the parity of the like count: 4 selects iv_thumbs_select and
        // the first colour, while 3 takes iv_thumbs_normal and the second colour.
        if (item.likeNum.toInt() % 2 == 0) {
            val drawable1 = mContext.resources.getDrawable(R.drawable.iv_thumbs_select)
            // setCompoundDrawables draws with the bounds already on the drawable, so they are set
            // to its minimum size first; otherwise the icon would have no size.
            drawable1.setBounds(0, 0, drawable1.minimumWidth, drawable1.minimumHeight)
            helper.itemView.findViewById<TextView>(R.id.tvZan)
                .setCompoundDrawables(drawable1, null, null, null)
            helper.itemView.findViewById<TextView>(R.id.tvZan).setTextColor(Color.parseColor("#8514FF"))
        } else {
            val drawable1 = mContext.resources.getDrawable(R.drawable.iv_thumbs_normal)
            drawable1.setBounds(0, 0, drawable1.minimumWidth, drawable1.minimumHeight)
            helper.itemView.findViewById<TextView>(R.id.tvZan)
                .setCompoundDrawables(drawable1, null, null, null)
            helper.itemView.findViewById<TextView>(R.id.tvZan).setTextColor(Color.parseColor("#9f9f9f"))
        }

        helper.itemView.findViewById<TextView>(R.id.tvZan).text = item.likeNum
        item.likeNum

        helper.itemView.findViewById<TextView>(R.id.tvZan).setOnClickListener {
            zanCallback?.invoke()
        }

        helper.itemView.findViewById<TextView>(R.id.tvReport).setOnClickListener {
            reportCallback?.invoke(item)
        }

        helper.addOnClickListener(R.id.tvZan)
        helper.addOnClickListener(R.id.tvReport)
    }

}
