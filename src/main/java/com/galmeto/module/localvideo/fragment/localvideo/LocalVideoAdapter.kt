/*
 * Binds each LocalVideoInfo to an item_local_video row by sizing the cover, loading the video file
 * at item.data into it with Glide, and filling the name, size and duration texts. Clicks on
 * iv_more are registered with the adapter, so its item-child click listener receives them rather
 * than the row.
 */
package com.galmeto.module.localvideo.fragment.localvideo

import android.net.Uri
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.quararen.widget.RoundImageView
import com.galmeto.base.utils.ScreenUtils
import com.galmeto.module.localvideo.R
import com.galmeto.module.localvideo.Utils
import com.galmeto.module.localvideo.bean.LocalVideoInfo
import java.io.File
import java.util.Random

class LocalVideoAdapter : BaseQuickAdapter<LocalVideoInfo, BaseViewHolder>(R.layout.item_local_video){

    override fun convert(helper: BaseViewHolder, item: LocalVideoInfo) {
        val iv_video_cover = helper.itemView.findViewById<RoundImageView>(R.id.iv_video_cover)
        val position = helper.adapterPosition
        val layoutParams = iv_video_cover.layoutParams
        // Width is half the screen. The height below divides the screen height by 3 plus
        // nextInt(5), so the divisor runs from 3 to 7. On a 1920-pixel screen that gives covers
        // from 640 down to 274 pixels tall.
        layoutParams.width = ScreenUtils.getScreenWidth(mContext) / 2
        // Height varies per item, seeded by position so it stays stable on rebind
        layoutParams.height = ScreenUtils.getScreenHeight(mContext) / (3 + (Random(position.toLong()).nextInt(5)))
        iv_video_cover.layoutParams = layoutParams

        Glide.with(mContext).load(Uri.fromFile(File(item.data))).into(iv_video_cover)

        helper.setText(R.id.tv_name,item.title)
            .setText(R.id.tv_size,Utils.initSize(item.size))
            .setText(R.id.tv_time,Utils.initTime(item.duration))
            .addOnClickListener(R.id.iv_more)
    }
}
