/*
 * Fills an item_member row from an AllListBean: rank badge or number, avatar, name, this-week and
 * total intimacy figures formatted by Utility.numformat, fan group name and fan level.
 */
package com.example.module_fangroup.adapter

import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.example.module_fangroup.R
import com.quararen.imageloader.ImageLoader
import com.galmeto.base.bean.AllListBean
import com.galmeto.base.utils.Utility

import de.hdodenhof.circleimageview.CircleImageView

class WeekRankAdapter:BaseQuickAdapter<AllListBean, BaseViewHolder>(R.layout.item_member) {

    override fun convert(helper: BaseViewHolder?, item: AllListBean?) {

        helper?.run {

            // Text is cleared first because only ranks outside 1 to 3 write a number; ranks 1, 2
            // and 3 show a drawable badge with no text.
            itemView.findViewById<TextView>(R.id.tv_ranknum).text = ""

            // The item must not be null here; a null item throws before any field is bound.
            when( item!!.rank){
                1->{
                    itemView.findViewById<TextView>(R.id.tv_ranknum).setBackgroundResource(R.drawable.icon_one)
                }
                2->{
                    itemView.findViewById<TextView>(R.id.tv_ranknum).setBackgroundResource(R.drawable.icon_two)
                }
                3->{
                    itemView.findViewById<TextView>(R.id.tv_ranknum).setBackgroundResource(R.drawable.icon_three)
                }else->{
                itemView.findViewById<TextView>(R.id.tv_ranknum).setBackgroundResource(R.drawable.shape_translate)
                    // For example, rank 7 shows "7  " on a transparent background; the two
                    // trailing spaces are part of the text.
                    itemView.findViewById<TextView>(R.id.tv_ranknum).text = "${item.rank}  "
                }

            }
            ImageLoader.with(mContext).url(item.avatar).into(itemView.findViewById<CircleImageView>(R.id.img_head))
            itemView.findViewById<TextView>(R.id.tv_name).text = item.name
            itemView.findViewById<TextView>(R.id.tv_content).text = "本周亲密度:" +
                    Utility.numformat(item.week_intimacy.toDouble())
            itemView.findViewById<TextView>(R.id.tv_closeNum).text = "总亲密度:" +
                    Utility.numformat(item.total_intimacy.toDouble())
            itemView.findViewById<TextView>(R.id.tv_groupname).text = item.fans_name
            itemView.findViewById<TextView>(R.id.tv_fanlevel).text = "${item.level}"
        }
    }
}
