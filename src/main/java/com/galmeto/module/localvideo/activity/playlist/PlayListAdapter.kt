/*
 * Binds each LocalVideoInfo into an item_play_list row: Glide loads the cover from the file path
 * in item.data, and the title, size and duration text come from Utils formatting. iv_more is
 * registered as a child click, so taps on it reach the activity's child listener instead of the
 * row listener.
 */
package com.galmeto.module.localvideo.activity.playlist

import android.net.Uri
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.quararen.widget.RoundImageView
import com.galmeto.module.localvideo.R
import com.galmeto.module.localvideo.Utils
import com.galmeto.module.localvideo.bean.LocalVideoInfo
import java.io.File

class PlayListAdapter :
    BaseQuickAdapter<LocalVideoInfo, BaseViewHolder>(R.layout.item_play_list) {
    override fun convert(helper: BaseViewHolder, item: LocalVideoInfo) {
        Glide.with(mContext).load(Uri.fromFile(File(item.data))).into(helper.itemView.findViewById<RoundImageView>(R.id.iv_video_cover))
        helper.setText(R.id.tv_name,item.title)
            .setText(R.id.tv_size,"大小："+Utils.initSize(item.size))
            .setText(R.id.tv_time,"时长："+Utils.initTime(item.duration))
            .addOnClickListener(R.id.iv_more)

    }

}
