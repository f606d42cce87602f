/*
 * Builds toasts through an optional, replaceable creator. Without one, a plain Toast.makeText is
 * used; a creator is always asked for centred placement with no offset.
 */
package com.quararen.toast

import android.content.Context
import android.view.Gravity
import android.widget.Toast

/** Makes the app's toasts; setToastCreator replaces how they look. */
object ToastFactory {
    interface ToastCreator {
        fun show(context: Context?, msgStr: CharSequence?, duration: Int, gravity: Int, xOffset: Int, yOffset: Int): Toast
    }

    var creator: ToastCreator? = null
        private set

    @JvmStatic
    fun setToastCreator(creator: ToastCreator) {
        this.creator = creator
    }

    /**
     * Returns the toast without showing it; the caller calls show().
     */
    fun show(context: Context?, msg: CharSequence?, duration: Int): Toast {
        val c = creator
        return c?.show(context, msg, duration, Gravity.CENTER, 0, 0) ?: Toast.makeText(context, msg, duration)
    }
}
