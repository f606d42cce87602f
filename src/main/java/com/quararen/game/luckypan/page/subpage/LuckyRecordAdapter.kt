/*
 * Binds each LuckyRecord into the game_item_record row, showing its content text and its init_time
 * formatted as a date-time string. The adapter starts with an empty list that BaseQuickAdapter
 * fills later.
 */
package com.quararen.game.luckypan.page.subpage

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.quararen.game.R
import com.galmeto.base.bean.LuckyRecord
import java.text.SimpleDateFormat
import java.util.Date

class LuckyRecordAdapter :
    BaseQuickAdapter<LuckyRecord, BaseViewHolder>(
        R.layout.game_item_record,
        java.util.ArrayList<LuckyRecord>()
    ) {
    override fun convert(helper: BaseViewHolder, item: LuckyRecord) {
        helper?.let {
            it.itemView.findViewById<TextView>(R.id.tvRecord).text = item.content
            val df: SimpleDateFormat =
                SimpleDateFormat("yyyy-MM-dd HH:mm:ss") //设置时间格式
            // init_time is treated as seconds and converted to a Long before it is multiplied, so
            // the millisecond value is computed in 64 bits; for example, 60 becomes 60000 ms. The
            // result is formatted in the default time zone.
            val format = df.format(Date(item.init_time.toLong() * 1000))
            it.itemView.findViewById<TextView>(R.id.tvRecordTime).text = format
        }

    }
}
