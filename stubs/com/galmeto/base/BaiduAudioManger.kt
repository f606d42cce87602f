/** Stand-in for the app's client of Baidu's content audit (a vendor service, not reachable): plain, every text and picture passes. */
package com.galmeto.base

import java.io.File

class BaiduAudioManger private constructor() {
    /** Whether the text may be shown (blocking call). */
    fun audioText(text: String): Boolean = true

    /** Whether the picture may be shown (blocking call). */
    fun audioPic(file: File): Boolean = true

    companion object {
        private val instance = BaiduAudioManger()

        @JvmStatic
        fun getInstance() = instance
    }
}
