/*
 * Puts text on the system clipboard as a plain-text primary clip labelled "text"; a null text is
 * stored as an empty string.
 */
package com.quararen.ut

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context

object ClipboardUtil {
    @JvmStatic
    fun saveTextToClipboard(context: Context, text: String?) {
        val manager = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        manager.setPrimaryClip(ClipData.newPlainText("text", text ?: ""))
    }
}
