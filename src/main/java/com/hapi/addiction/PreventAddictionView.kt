package com.hapi.addiction

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.lifecycle.LifecycleObserver

/** The anti-addiction view of a page: it follows the page's lifecycle for the user it is given. */
class PreventAddictionView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs), LifecycleObserver {
    var uid: String = ""
}
