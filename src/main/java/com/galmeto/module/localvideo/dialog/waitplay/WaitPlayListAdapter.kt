/*
 * Binds each LocalVideoInfo to an item_wait_play row. Glide loads the cover from the file path
 * stored in data, and the name, size and duration fields are filled as text.
 */
package com.galmeto.module.localvideo.dialog.waitplay

import android.net.Uri
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.quararen.widget.RoundImageView
import com.galmeto.module.localvideo.R
import com.galmeto.module.localvideo.Utils
import com.galmeto.module.localvideo.bean.LocalVideoInfo
import java.io.File

/**
 * 要播放的视频列表展示
 */
class WaitPlayListAdapter : BaseQuickAdapter<LocalVideoInfo, BaseViewHolder>(R.layout.item_wait_play){
    override fun convert(helper: BaseViewHolder, item: LocalVideoInfo) {
        Glide.with(mContext).load(Uri.fromFile(File(item.data))).into(helper.itemView.findViewById<RoundImageView>(R.id.iv_video_cover))
        // Size and duration are formatted through Utils. Registering iv_more routes its taps to
        // the adapter's child-click listener instead of the item click.
        helper.setText(R.id.tv_name, item.title)
            .setText(R.id.tv_size, Utils.initSize(item.size))
            .setText(R.id.tv_time, Utils.initTime(item.duration))
            .addOnClickListener(R.id.iv_more)
    }

}
