package com.galmeto.base

import com.chad.library.adapter.base.entity.MultiItemEntity
import java.io.Serializable

/**
 * A row of the local video grid: a video from the table API (item type 0) or a native ad placed
 * between them (item type 1, gmNativeAd holds the ad). The class keeps a single no-argument
 * constructor, which fastjson needs for a Kotlin class; MomentVideo(itemType, ad) builds an ad row.
 */
class MomentVideo : MultiItemEntity, Serializable {
    var videoUrl: String = ""
    var cover: String = ""
    var nickName: String = ""
    var msg: String = ""
    @Transient
    private var type: Int = 0
    @Transient
    var gmNativeAd: Any? = null

    override fun getItemType(): Int = type

    companion object {
        operator fun invoke(itemType: Int, gmNativeAd: Any?): MomentVideo =
            MomentVideo().also {
                it.type = itemType
                it.gmNativeAd = gmNativeAd
            }
    }
}
