/*
 * Binds LuckyPanResult.TotalBean entries to game_item_lucky_result rows for a BaseQuickAdapter
 * that starts with an empty list. Each row shows the bean's image through ImageLoader and its msg
 * text, and only the first two rows get the active background.
 */
package com.quararen.game.luckypan.result

import android.widget.FrameLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.quararen.game.R
import com.quararen.imageloader.ImageLoader
import com.galmeto.base.bean.LuckyPanResult

class LuckyResultAdapter : BaseQuickAdapter<LuckyPanResult.TotalBean, BaseViewHolder>(
    R.layout.game_item_lucky_result, arrayListOf<LuckyPanResult.TotalBean>()) {


    override fun convert(helper: BaseViewHolder, item: LuckyPanResult.TotalBean) {
        // The position comes from looking the item up in the adapter's data, which is what decides
        // whether it is one of the two highlighted rows.
        val position = data.indexOf(item)
        if (position == 0 || position == 1) {
            helper.itemView.findViewById<FrameLayout>(R.id.flItem).setBackgroundResource(R.drawable.game_turntable_popup_list_active)
        } else {
            helper.itemView.findViewById<FrameLayout>(R.id.flItem).setBackgroundResource(R.drawable.game_turntable_popup_list_normal)

        }
        ImageLoader.with(mContext).url(item.img).into(helper.itemView.findViewById(R.id.ivWin))
        helper.itemView.findViewById<TextView>(R.id.tvWinName).text = item.msg
    }
}
