/*
 * Binds family members to item_liver rows with a circular avatar and a live indicator. The
 * animated living drawable plays in ivState only while the member is live, and the view is hidden
 * otherwise.
 */
package com.galmeto.moudule.user.adapter

import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.quararen.imageloader.ImageLoader
import com.galmeto.base.bean.FamilyBean
import com.galmeto.base.widget.SimpleWebpView
import com.galmeto.moudule.user.R

import de.hdodenhof.circleimageview.CircleImageView

class FamilyLiverAdapter : BaseQuickAdapter<FamilyBean, BaseViewHolder>(
    R.layout.item_liver,
    ArrayList()
) {
    override fun convert(helper: BaseViewHolder, item: FamilyBean) {

        ImageLoader.with(mContext).url(item.avatar).placeHolder(R.drawable.default_circle_small)
            .error(R.drawable.default_circle_small)
            .into(helper.itemView.findViewById<CircleImageView>(R.id.ivAvatar))

        // The else branch is needed because rows are recycled. Without it, a row that once showed
        // a live member would keep the animation.
        if (item.isIs_live) {
            helper.itemView.findViewById<SimpleWebpView>(R.id.ivState).visibility = View.VISIBLE
            helper.itemView.findViewById<SimpleWebpView>(R.id.ivState).loadRes(R.drawable.living)
            helper.itemView.findViewById<SimpleWebpView>(R.id.ivState).setAutoPlay(true)
        }else{
            helper.itemView.findViewById<SimpleWebpView>(R.id.ivState).visibility = View.GONE
        }
    }


}
