package com.galmeto.base.videolsit

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.galmeto.base.R
import com.hapi.player.video.LifecycleVideoView

/**
 * A full-page row per video: the shared player is moved into the selected row's player slot, the subclass's cover
 * layout lies over it. A double tap on a row asks doubleClickCall.
 */
abstract class CommonVideoAdapter<T>(protected val videoView: LifecycleVideoView) :
    BaseQuickAdapter<T, BaseViewHolder>(R.layout.item_common_video, ArrayList()) {

    abstract fun getCoverLayout(parent: ViewGroup): View

    open fun doubleClickCall(helper: BaseViewHolder, item: T): Boolean = false

    override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val holder = super.onCreateDefViewHolder(parent, viewType)
        val cover = holder.itemView.findViewById<FrameLayout>(R.id.flVideoCover)
        cover.addView(getCoverLayout(cover))
        return holder
    }

    override fun convert(helper: BaseViewHolder, item: T) {
        var lastTap = 0L
        helper.itemView.setOnClickListener {
            val now = System.currentTimeMillis()
            if (now - lastTap < 300) doubleClickCall(helper, item)
            lastTap = now
        }
    }

    /** Rows here always fill the list's height, so the flag changes nothing. */
    fun setNeedNotMaxItem(needNotMaxItem: Boolean) {
    }
}
