/*
 * Fluent Glide wrapper. Each with() call makes a fresh loader bound to a context. The builder
 * methods record a source and accumulate RequestOptions. Then into() or asBitmap() starts the
 * Glide request through request(), which loads the source, applies the options and optionally adds
 * a thumbnail.
 */
package com.quararen.imageloader

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import androidx.fragment.app.Fragment
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.load.Transformation
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.quararen.imageloader.config.DiskCacheStrategy
import com.quararen.imageloader.config.GlobalConfig
import com.quararen.imageloader.config.ShowStrategy
import java.io.File

/** Loads images with Glide: ImageLoader.with(ctx).url(u).placeHolder(r).error(r).into(view). */
class ImageLoader private constructor(private val context: Context) {
    companion object {
        /**
         * 250 × 1024 × 1024 = 262,144,000 bytes.
         */
        const val CACHE_IMAGE_SIZE = 250L * 1024 * 1024
        var config: GlobalConfig? = null
            private set

        @JvmStatic
        fun init(context: Context, builder: GlobalConfig.Builder) {
            config = builder.build()
        }

        /**
         * Throws NullPointerException for a null context, because of the !! assertion.
         */
        @JvmStatic
        fun with(context: Context?) = ImageLoader(context!!)

        @JvmStatic
        fun with(view: View) = ImageLoader(view.context)

        /**
         * requireContext() throws if the fragment is not attached, so call this only while it is
         * attached.
         */
        @JvmStatic
        fun with(fragment: Fragment) = ImageLoader(fragment.requireContext())
    }

    /**
     * Holds a String URL, a File or null; the last url() or file() call wins.
     */
    private var source: Any? = null
    private var options = RequestOptions()
    private var thumbnail = 0f

    fun url(url: String?) = apply { source = url }
    /**
     * A null path leaves a null model, which shows the drawable set by empty(), if any.
     */
    fun file(path: String?) = apply { source = path?.let { File(it) } }
    fun placeHolder(res: Int) = apply { options = options.placeholder(res) }
    fun error(res: Int) = apply { options = options.error(res) }
    fun diskCacheStrategy(strategy: DiskCacheStrategy) = apply { options = options.diskCacheStrategy(strategy.glide) }
    /**
     * Thumbnail size multiplier. For example, 0.1 first shows a copy at a tenth of the target
     * size.
     */
    fun thumbnail(size: Float) = apply { thumbnail = size }
    fun transform(transformation: Transformation<Bitmap>) = apply { options = options.transform(transformation) }
    fun override(width: Int, height: Int) = apply { options = options.override(width, height) }
    fun setShowStrategy(strategy: ShowStrategy) = apply {
        if (strategy == ShowStrategy.CIRCLE_CROP) options = options.transform(CircleCrop())
    }

    private fun <T> request(builder: RequestBuilder<T>): RequestBuilder<T> {
        // The options are applied after load(), so the drawable and bitmap paths get identical
        // settings.
        val r = builder.load(source).apply(options)
        @Suppress("DEPRECATION")
        return if (thumbnail > 0f) r.thumbnail(thumbnail) else r
    }

    fun into(view: ImageView?) {
        view ?: return
        request(Glide.with(context).asDrawable()).into(view)
    }

    fun asBitmap(listener: ImageLoadListener) {
        request(Glide.with(context).asBitmap()).into(object : CustomTarget<Bitmap>() {
            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) = listener.onSuccess(resource)
            // Glide passes no cause here, so the listener gets a generic exception naming the
            // source.
            override fun onLoadFailed(errorDrawable: Drawable?) = listener.onFailed(IllegalStateException("image load failed: $source"))
            override fun onLoadCleared(placeholder: Drawable?) {}
        })
    }

    /** The image shown when the url is empty. */
    fun empty(res: Int) = apply { options = options.fallback(res) }
}
