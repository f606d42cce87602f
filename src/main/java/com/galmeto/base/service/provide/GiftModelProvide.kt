package com.galmeto.base.service.provide

import com.galmeto.base.bean.NewGiftModel

/** The gift list last loaded for the room; reset drops it so the next panel loads it again (after an unlock). */
class GiftModelProvide {
    companion object {
        var model: NewGiftModel? = null

        fun reset() {
            model = null
        }
    }
}
