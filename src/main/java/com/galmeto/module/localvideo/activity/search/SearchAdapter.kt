/*
 * Binds each LocalVideoInfo to an item_search row: Glide loads the cover from the file path in
 * data, and the row shows the title and formatted size.
 */
package com.galmeto.module.localvideo.activity.search

import android.net.Uri
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.quararen.widget.RoundImageView
import com.galmeto.module.localvideo.R
import com.galmeto.module.localvideo.Utils
import com.galmeto.module.localvideo.bean.LocalVideoInfo
import java.io.File

class SearchAdapter : BaseQuickAdapter<LocalVideoInfo, BaseViewHolder>(R.layout.item_search) {
    override fun convert(helper: BaseViewHolder, item: LocalVideoInfo) {
        //加载图片
        Glide.with(mContext)
            .load(Uri.fromFile(File(item.data)))
            .into(helper.itemView.findViewById<RoundImageView>(R.id.iv_video_cover))

        // Registering iv_more as a child view routes its taps to the activity's
        // setOnItemChildClickListener, which opens the action dialog.
        helper.setText(R.id.tv_name, item.title)
            .setText(R.id.tv_size, Utils.initSize(item.size))
            .addOnClickListener(R.id.iv_more)

    }

}
