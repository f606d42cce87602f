package com.galmeto.base.helper

import android.view.ViewGroup
import android.widget.ImageView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.galmeto.base.bean.GiftModel
import com.quararen.imageloader.ImageLoader

/** Shows a gift sent outside a live room over the container for a moment, one after another. */
class OutGiftAniHelper(private val container: ViewGroup) : LifecycleObserver {

    private val queue = ArrayList<GiftModel.GrabsBean>()
    private var showing: ImageView? = null

    fun onNewAnima(bean: GiftModel.GrabsBean) {
        queue.add(bean)
        if (showing == null) showNext()
    }

    private fun showNext() {
        val bean = if (queue.isEmpty()) null else queue.removeAt(0)
        if (bean == null) {
            showing = null
            return
        }
        val view = ImageView(container.context)
        showing = view
        container.addView(view, ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        bean.img?.let { ImageLoader.with(container.context).url(it).into(view) }
        view.postDelayed({
            container.removeView(view)
            showNext()
        }, 2000)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        queue.clear()
        showing?.let { container.removeView(it) }
        showing = null
    }
}
