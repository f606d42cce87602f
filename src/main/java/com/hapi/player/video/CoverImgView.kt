package com.hapi.player.video

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/** The cover shown over a player until the video plays; it takes the video's aspect. */
class CoverImgView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatImageView(context, attrs) {
    /** Keeps the width and sets the height to the video's width:height ratio. */
    fun adaptVideoSize(videoWidth: Int, videoHeight: Int) {
        if (videoWidth <= 0 || videoHeight <= 0 || width == 0) return
        layoutParams = layoutParams.also { it.height = width * videoHeight / videoWidth }
    }
}
