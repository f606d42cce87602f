/*
 * Shows short toasts through ToastFactory; a null context makes the resource overload's message
 * null.
 */
package com.quararen.toast

import android.content.Context
import android.widget.Toast

object ToastUtil {
    @JvmStatic
    fun show(context: Context?, msg: CharSequence?) {
        ToastFactory.show(context, msg, Toast.LENGTH_SHORT).show()
    }

    @JvmStatic
    fun show(context: Context?, resId: Int) {
        show(context, context?.getString(resId))
    }
}
