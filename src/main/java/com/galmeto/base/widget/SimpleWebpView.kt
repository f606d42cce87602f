package com.galmeto.base.widget

import android.content.Context
import android.graphics.drawable.Animatable
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.quararen.imageloader.ImageLoader

/** An image view for (animated) WebP pictures from the net or the app's drawables; auto play runs an animated one. */
class SimpleWebpView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatImageView(context, attrs) {
    private var auto = false

    fun loadNet(url: String) {
        ImageLoader.with(context).url(url).into(this)
    }

    fun loadRes(res: Int) {
        setImageResource(res)
        play()
    }

    fun setAutoPlay(autoPlay: Boolean) {
        auto = autoPlay
        play()
    }

    private fun play() {
        val animation = drawable as? Animatable ?: return
        if (auto) animation.start() else animation.stop()
    }
}
