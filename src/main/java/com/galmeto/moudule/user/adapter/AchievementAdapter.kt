/*
 * Binds medal items to item_achievement_list rows: an optional animated webp mask, the name,
 * how-to-get text, and a progress bar with a percentage. Progress decides the state button. At 100
 * it is styled as active and its taps go to the adapter's item-child click listener. It then reads
 * "取下" and shows the user's avatar when the medal is worn, or "佩戴" when it is not. Below 100 it
 * reads "未获得" and is greyed out. Each branch sets the visibility, text, colour and background of
 * the views it styles.
 */
package com.galmeto.moudule.user.adapter

import android.view.View
import android.widget.ProgressBar
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.quararen.imageloader.ImageLoader
import com.galmeto.base.bean.AchievementModel
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.widget.SimpleWebpView
import com.galmeto.moudule.user.R

import de.hdodenhof.circleimageview.CircleImageView

class AchievementAdapter :
    BaseQuickAdapter<AchievementModel.MedalsItemsBean.ItemsBean, BaseViewHolder>(
        R.layout.item_achievement_list,
        ArrayList()
    ) {
    override fun convert(helper: BaseViewHolder, item: AchievementModel.MedalsItemsBean.ItemsBean) {

        // The mask is hidden when img is null or empty, so a recycled row does not keep the mask
        // from an earlier item.
        helper.itemView.findViewById<SimpleWebpView>(R.id.webp_mask).apply {
            if (!item.img.isNullOrEmpty()) {
                visibility = View.VISIBLE
                loadNet(item.img)
                setAutoPlay(true)
            } else {
                visibility = View.GONE
            }
        }
        helper.itemView.findViewById<TextView>(R.id.tvAchieveName).text = item.medals
        helper.itemView.findViewById<TextView>(R.id.tvAchieveContent).text =
            "获取方式：${item.desctxt}"
        val process = item.process
        // process is read as a fraction and truncated. For example, 0.456 becomes 45.6 and then
        // 45, and 0.999 becomes 99. Only a value that comes to exactly 100 counts as obtained.
        val progress = (process.toDouble() * 100).toInt()
        helper.itemView.findViewById<TextView>(R.id.tvProgressNum).text = "${progress}%"
        helper.itemView.findViewById<ProgressBar>(R.id.achieveProgressBar).progress = progress


        if (progress == 100) {
            helper.itemView.findViewById<TextView>(R.id.tvStatusTip)
                .setTextColor(mContext.resources.getColor(R.color.white))
            helper.itemView.findViewById<TextView>(R.id.tvStatusTip)
                .setBackgroundResource(R.drawable.bg_rectangle_efd56a_6)
            // Only obtained medals register the status button, so only these rows report its taps
            // to the item-child click listener.
            helper.addOnClickListener(R.id.tvStatusTip)

            if (item.isOnWeared) {
                helper.itemView.findViewById<CircleImageView>(R.id.headImg).visibility =
                    View.VISIBLE

                // Uses the logged-in user's avatar, not anything from the item. When no user info
                // is stored, the url passed is null.
                ImageLoader.with(mContext).url(UserInfoManager.getUserInfo()?.avatar)
                    .placeHolder(R.drawable.default_circle_small)
                    .error(R.drawable.default_circle_small)
                    .into(helper.itemView.findViewById<CircleImageView>(R.id.headImg))

                helper.itemView.findViewById<TextView>(R.id.tvStatusTip).text = "取下"

            } else {
                helper.itemView.findViewById<CircleImageView>(R.id.headImg).visibility = View.GONE
                helper.itemView.findViewById<TextView>(R.id.tvStatusTip).text = "佩戴"
            }
        } else {
            // A medal that is not obtained never shows the avatar, whatever isOnWeared says.
            helper.itemView.findViewById<CircleImageView>(R.id.headImg).visibility = View.GONE
            helper.itemView.findViewById<TextView>(R.id.tvStatusTip).text = "未获得"
            helper.itemView.findViewById<TextView>(R.id.tvStatusTip)
                .setTextColor(mContext.resources.getColor(R.color.color_bcbcbc))
            helper.itemView.findViewById<TextView>(R.id.tvStatusTip)
                .setBackgroundResource(R.drawable.bg_rectangle_fff9f9f9_6)
        }
    }
}
