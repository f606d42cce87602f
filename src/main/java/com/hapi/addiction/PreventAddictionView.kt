package com.hapi.addiction

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.lifecycle.LifecycleObserver

/** The anti-addiction notice of a page, for the signed-in user; it follows the page's lifecycle. */
class PreventAddictionView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : FrameLayout(context, attrs), LifecycleObserver {
    /** The user it watches (callers set it as a property or through setUid). */
    @set:JvmName("assignUid")
    var uid = ""

    fun setUid(uid: String) {
        this.uid = uid
    }
}
