/*
 * Binds one Mem to a member row: avatar, nickname, this week's and total intimacy, days of
 * company, group name and fan level. The avatar is registered as a clickable child for the hosting
 * screen's child-click listener. A null holder skips binding.
 */
package com.example.module_fangroup.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.example.module_fangroup.R
import com.quararen.imageloader.ImageLoader
import com.galmeto.base.bean.Mem
import com.galmeto.base.utils.Utility
import de.hdodenhof.circleimageview.CircleImageView

class MemberGroupAdapter : BaseQuickAdapter<Mem, BaseViewHolder> (R.layout.item_omember) {
    override fun convert(helper: BaseViewHolder?, item: Mem?) {
        if(null != helper) {
            ImageLoader.with(mContext).url(item?.avatar).into(helper.itemView.findViewById<CircleImageView>(R.id.img_head))
            helper.itemView.findViewById<TextView>(R.id.tv_name).text = item?.nickname
            helper.itemView.findViewById<TextView>(R.id.tv_content).text = "本周亲密度:${Utility.numformat(item?.week_intimacy!!.toDouble())}  陪伴${item?.keepdays}天"
            // total_intimacy must also be non-null, or the !! throws.
            helper.itemView.findViewById<TextView>(R.id.tv_closeNum).text = "总亲密度:${Utility.numformat(item?.total_intimacy!!.toDouble())}"
            helper.itemView.findViewById<TextView>(R.id.tv_groupname).text = item?.fans_name
            helper.itemView.findViewById<TextView>(R.id.tv_fanlevel).text = item?.fans_level.toString()
            helper.addOnClickListener(R.id.img_head)
        }
    }
}
