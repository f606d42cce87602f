package com.galmeto.base

import android.content.Context
import android.widget.Toast
import com.quararen.toast.ToastFactory

/** The app's toast: the text at the given place. */
open class MyToastImpl : ToastFactory.ToastCreator {
    override fun show(context: Context?, msgStr: CharSequence?, duration: Int, gravity: Int, xOffset: Int, yOffset: Int): Toast {
        val toast = Toast.makeText(context, msgStr, duration)
        toast.setGravity(gravity, xOffset, yOffset)
        return toast
    }
}
