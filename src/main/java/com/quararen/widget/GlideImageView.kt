package com.quararen.widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

/**
 * An image view that loads its picture from a URL or path with Glide.
 */
class GlideImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatImageView(context, attrs) {

    fun loadUrl(url: String?, options: RequestOptions) {
        Glide.with(this).load(url).apply(options).into(this)
    }

    fun loadCircleUrl(url: String?, options: RequestOptions) {
        Glide.with(this).load(url).apply(options.circleCrop()).into(this)
    }
}
