/*
 * Shows one gift picture at a time, 160 dp square in root's centre, and removes it after two
 * seconds or when the observed lifecycle is destroyed; each new picture clears the last, and shown
 * tracks the one on screen.
 */
package com.galmeto.base.helper

import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.bumptech.glide.Glide
import com.galmeto.base.bean.GiftModel

/**
 * Shows a sent gift's picture over the page for two seconds.
 */
class OutGiftAniHelper(private val root: ViewGroup) : LifecycleObserver {

    private var shown: ImageView? = null

    fun onNewAnima(gift: GiftModel.GrabsBean?) {
        onNewAnima(gift?.img)
    }

    fun onNewAnima(url: String?) {
        if (url.isNullOrEmpty()) {
            return
        }
        clear()
        // At density 3.0 this gives 480 px.
        val size = (root.resources.displayMetrics.density * 160).toInt()
        val view = ImageView(root.context)
        root.addView(view, FrameLayout.LayoutParams(size, size, Gravity.CENTER))
        Glide.with(view).load(url).into(view)
        shown = view
        // Clears only if this view is still the shown one, so the timer of an earlier picture
        // never removes a later picture.
        view.postDelayed({ if (shown === view) clear() }, 2000)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun clear() {
        shown?.let { root.removeView(it) }
        shown = null
    }
}
