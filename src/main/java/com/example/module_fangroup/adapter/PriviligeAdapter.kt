/*
 * Binds each PrivilegeBean to an item_privige row: loads its icon URL into img_icon, shows the
 * prerogative name and the status words, and colors the status text by the numeric status.
 */
package com.example.module_fangroup.adapter

import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.example.module_fangroup.R
import com.quararen.imageloader.ImageLoader
import com.galmeto.base.bean.PrivilegeBean

class PriviligeAdapter:BaseQuickAdapter<PrivilegeBean,BaseViewHolder>(R.layout.item_privige) {

    override fun convert(helper: BaseViewHolder?, item: PrivilegeBean?) {

        helper?.run {
            ImageLoader.with(mContext).url(item?.icon).into(itemView.findViewById<ImageView>(R.id.img_icon))
            itemView.findViewById<TextView>(R.id.tv_icon_name).text = item?.prerogative
            itemView.findViewById<TextView>(R.id.tv_icon_content).text = item?.statusWords
            // Status 0 uses the color_ff8b8484 resource and 1 uses color_F3455B; any other value,
            // or a null item, sets no color here.
            when(item?.status){
                0->{
                    itemView.findViewById<TextView>(R.id.tv_icon_content).setTextColor(mContext.resources.getColor(R.color.color_ff8b8484))
                }
                1->{
                    itemView.findViewById<TextView>(R.id.tv_icon_content).setTextColor(mContext.resources.getColor(R.color.color_F3455B))
                }
            }
        }
    }
}
