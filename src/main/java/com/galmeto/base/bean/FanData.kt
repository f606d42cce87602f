package com.galmeto.base.bean

/**
 * The current user's fan state in the open live room, kept for the whole app and sent along with
 * every room message.
 */
class FanData {
    companion object {
        private var fans = false
        private var fansName = ""
        private var fansLevel = ""
        private var flowed = false

        fun isFans(): Boolean = fans

        fun setFans(fans: Boolean) {
            this.fans = fans
        }

        fun getFansName(): String = fansName

        fun getFansLevel(): String = fansLevel

        fun isFlowed(): Boolean = flowed
    }
}
