package com.hapi.player.video

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/**
 * A video's cover: cropped to fill the view when the video's aspect ratio is within centerCropError
 * (a fraction) of the view's, otherwise shown whole.
 */
class CoverImgView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatImageView(context, attrs) {

    private var centerCropError = 0f

    fun setCenterCropError(error: Float) {
        centerCropError = error
    }

    fun adaptVideoSize(videoWidth: Int, videoHeight: Int) {
        if (videoWidth <= 0 || videoHeight <= 0 || width <= 0 || height <= 0) {
            scaleType = ScaleType.FIT_CENTER
            return
        }
        val videoRatio = videoWidth.toFloat() / videoHeight
        val viewRatio = width.toFloat() / height
        scaleType = if (Math.abs(videoRatio - viewRatio) / viewRatio <= centerCropError) ScaleType.CENTER_CROP else ScaleType.FIT_CENTER
    }
}
