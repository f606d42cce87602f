/*
 * Binds one ChatRoomBean to a row of the chat room management list: name, avatar, mute button,
 * online label, VIP badge, a light icon and a fan name. Rows are recycled, so each view keeps its
 * old state whenever a field value matches none of the branches below. The mute button is
 * registered as a clickable child so that ChatManagerActivity's child-click listener receives its
 * taps.
 */
package com.example.module_fangroup.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.example.module_fangroup.R
import com.quararen.imageloader.ImageLoader
import com.galmeto.base.bean.ChatRoomBean
import de.hdodenhof.circleimageview.CircleImageView

class ChatManagerAdapter:BaseQuickAdapter<ChatRoomBean, BaseViewHolder>(R.layout.layout_chatmanagerroom) {
    override fun convert(helper: BaseViewHolder, item: ChatRoomBean) {
        // Label reads "Nickname:" followed by the nickname.
        helper.itemView.findViewById<TextView>(R.id.tv_name).text = "昵称："+item.nickname
        ImageLoader.with(mContext).url(item.avatar).into(helper.itemView.findViewById<CircleImageView>(R.id.img_head))

        //禁言状态
        var status =  item.noword
        // noword 1 shows the button selected with "lift mute", 2 shows it unselected with "mute",
        // and 0 hides it. Any other value leaves the recycled view's previous text, selection and
        // visibility.
        if(status == 1){
            helper.itemView.findViewById<TextView>(R.id.tv_jinyan).isSelected = true
            helper.itemView.findViewById<TextView>(R.id.tv_jinyan).text = "解禁"
            helper.itemView.findViewById<TextView>(R.id.tv_jinyan).visibility = View.VISIBLE
        }
        else if(status == 2){
            helper.itemView.findViewById<TextView>(R.id.tv_jinyan).isSelected = false
            helper.itemView.findViewById<TextView>(R.id.tv_jinyan).text = "禁言"
            helper.itemView.findViewById<TextView>(R.id.tv_jinyan).visibility = View.VISIBLE
        }
        else if(status == 0){
            helper.itemView.findViewById<TextView>(R.id.tv_jinyan).visibility = View.GONE
        }
        //在线状态
        var statuLive =  item.`is_online`
        // is_online is compared as a string: "1" gives a selected "online" label and "0" an
        // unselected "offline" label. Other values keep the previous row's label.
        if(statuLive == "1"){
            helper.itemView.findViewById<TextView>(R.id.tv_live).isSelected = true
            helper.itemView.findViewById<TextView>(R.id.tv_live).text = "在线"
        }
        else if(statuLive == "0"){
            helper.itemView.findViewById<TextView>(R.id.tv_live).isSelected = false
            helper.itemView.findViewById<TextView>(R.id.tv_live).text = "离线"
        }

        helper.addOnClickListener(R.id.tv_jinyan)

        // Made visible before the lookup because a recycled row may have hidden it; the else
        // branch hides it again.
        helper.itemView.findViewById<ImageView>(R.id.ivVipLevel).visibility = View.VISIBLE
        // Codes "3" to "8" map to badges 2 to 7, so "5" shows flag_icon_noble_small_4. "2", like
        // any code not listed, hides the badge.
        when(item.vip_level){
            "1"->{
                helper.itemView.findViewById<ImageView>(R.id.ivVipLevel).setImageResource(R.drawable.flag_icon_noble_small_1)
            }
            "3"->{
                helper.itemView.findViewById<ImageView>(R.id.ivVipLevel).setImageResource(R.drawable.flag_icon_noble_small_2)
            }
            "4"->{
                helper.itemView.findViewById<ImageView>(R.id.ivVipLevel).setImageResource(R.drawable.flag_icon_noble_small_3)
            }
            "5"->{
                helper.itemView.findViewById<ImageView>(R.id.ivVipLevel).setImageResource(R.drawable.flag_icon_noble_small_4)
            }
            "6"->{
                helper.itemView.findViewById<ImageView>(R.id.ivVipLevel).setImageResource(R.drawable.flag_icon_noble_small_5)
            }
            "7"->{
                helper.itemView.findViewById<ImageView>(R.id.ivVipLevel).setImageResource(R.drawable.flag_icon_noble_small_6)
            }
            "8"->{
                helper.itemView.findViewById<ImageView>(R.id.ivVipLevel).setImageResource(R.drawable.flag_icon_noble_small_7)
            }
            else->{
                helper.itemView.findViewById<ImageView>(R.id.ivVipLevel).visibility = View.GONE
            }
        }
        // Only "1" and "0" change the light icon; any other gnid keeps the visibility from the
        // row's last binding.
        when(item.gnid){
            "1"->{
                helper.itemView.findViewById<ImageView>(R.id.img_light).visibility = View.VISIBLE
            }
            "0"->{
                helper.itemView.findViewById<ImageView>(R.id.img_light).visibility = View.GONE
            }
        }
         helper.itemView.findViewById<TextView>(R.id.img_reallove).text = item.fans_name
    }
}
