/*
 * Binds one GroupGoalBean to a row of the group goal list: gift image, goal text with progress, an
 * amount text and an action button styled by the goal's status. The button is registered as a
 * clickable child, so the hosting screen decides what a tap does. A null holder skips binding.
 */
package com.example.module_fangroup.adapter

import android.graphics.Color
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.example.module_fangroup.R
import com.quararen.imageloader.ImageLoader
import com.galmeto.base.bean.GroupGoalBean

class GroupGoalAdapter : BaseQuickAdapter<GroupGoalBean, BaseViewHolder>(R.layout.item_groupgoal) {
    override fun convert(helper: BaseViewHolder?, item: GroupGoalBean?) {
        if (null != helper) {
            ImageLoader.with(mContext).url(item?.img).into(helper.itemView.findViewById<ImageView>(R.id.img_gift))
            // Shows progress after the description; for example, desctxt "Send gifts", complete 3
            // and target 5 give "Send gifts (3/5)".
            helper.itemView.findViewById<TextView>(R.id.tv_goal_name).text =
                item?.desctxt + " (" + item?.complete + '/' + item?.target + ')'
            // The same amount text fills two views, and img_intimacy gets a leading space.
            helper.itemView.findViewById<TextView>(R.id.tv_result).text =item?.amounttxt
            helper.itemView.findViewById<TextView>(R.id.img_intimacy).text =" "+item?.amounttxt
            // Statuses 0 and 1 style the button the same way and show the item's own words; 2
            // shows "claim" and 3 shows "done", both in white text. Any other status keeps the
            // recycled button's previous look.
            when (item?.status) {
                1 -> {
                    helper.itemView.findViewById<TextView>(R.id.tv_single).setBackgroundResource(R.drawable.shape_f3455b)
                    helper.itemView.findViewById<TextView>(R.id.tv_single).text = item?.words
                    helper.itemView.findViewById<TextView>(R.id.tv_single).setTextColor(mContext.resources.getColor(R.color.color_F3455B))
                }
                2 -> {
                    helper.itemView.findViewById<TextView>(R.id.tv_single).setBackgroundResource(R.drawable.shape_ff75ce_ff4673_r19)
                    helper.itemView.findViewById<TextView>(R.id.tv_single).text = "领取"
                    helper.itemView.findViewById<TextView>(R.id.tv_single).setTextColor(Color.WHITE)
                }
                3 -> {
                    helper.itemView.findViewById<TextView>(R.id.tv_single).setBackgroundResource(R.drawable.shape_d8d8d8_r19)
                    helper.itemView.findViewById<TextView>(R.id.tv_single).text = "完成"
                    helper.itemView.findViewById<TextView>(R.id.tv_single).setTextColor(Color.WHITE)
                }
                0 -> {
                    helper.itemView.findViewById<TextView>(R.id.tv_single).setBackgroundResource(R.drawable.shape_f3455b)
                    helper.itemView.findViewById<TextView>(R.id.tv_single).text = item?.words
                    helper.itemView.findViewById<TextView>(R.id.tv_single).setTextColor(mContext.resources.getColor(R.color.color_F3455B))
                }
            }
            helper.addOnClickListener(R.id.tv_single)
        }
    }
}
