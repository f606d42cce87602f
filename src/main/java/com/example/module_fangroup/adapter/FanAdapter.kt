/*
 * Binds one FanModelBean to a fan group card: avatar, group name, live flag, owner nickname,
 * expiry, member count and fan level. It registers four child views as clickable so that the
 * hosting screen's child-click listener can tell which part of the card was tapped. A null holder
 * skips binding entirely.
 */
package com.example.module_fangroup.adapter

import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.example.module_fangroup.R
import com.quararen.imageloader.ImageLoader
import com.galmeto.base.bean.FanModelBean
import de.hdodenhof.circleimageview.CircleImageView

class FanAdapter : BaseQuickAdapter<FanModelBean, BaseViewHolder> (R.layout.item_fanmodel) {
    override fun convert(helper: BaseViewHolder?, item: FanModelBean?) {
        if(null != helper) {
            ImageLoader.with(mContext).url(item?.avatar).into(helper.itemView.findViewById<CircleImageView>(R.id.img_head))
            helper.itemView.findViewById<TextView>(R.id.tv_fangroupname).text = item?.fans_name
            // onLive 0 clears and 1 sets the live icon's selected state; other values leave
            // whatever the recycled view last showed.
            when(item?.onLive){
                0->{
                    helper.itemView.findViewById<ImageView>(R.id.img_islive).isSelected = false
                }
                1->{

                    helper.itemView.findViewById<ImageView>(R.id.img_islive).isSelected = true

                }
                else->{
                }
            }
            // The nickname fills both tv_groupname, prefixed with "Nickname:", and tv_whoRoom.
            helper.itemView.findViewById<TextView>(R.id.tv_groupname).text = "昵称："+item?.nickname
            // The expiry text is followed by two spaces and "expires".
            helper.itemView.findViewById<TextView>(R.id.tv_endTime).text = item?.expire_time + "  到期"
            helper.itemView.findViewById<TextView>(R.id.tv_whoRoom).text = item?.nickname
            // For example, fansCnt 12 gives "Members: 12 people", built as "成员：12人".
            helper.itemView.findViewById<TextView>(R.id.tv_allNum).text = "成员："+item?.fansCnt+'人'
            helper.itemView.findViewById<TextView>(R.id.tv_fanlevel).text = item?.fans_level
            helper.addOnClickListener(R.id.img_more)
            helper.addOnClickListener(R.id.con_item)
            helper.addOnClickListener(R.id.con_chatRoom)
            helper.addOnClickListener(R.id.img_buy)
        }
    }
}
