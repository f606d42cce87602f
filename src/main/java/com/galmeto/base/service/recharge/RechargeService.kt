package com.galmeto.base.service.recharge

/** Remembers where the current recharge was started, so a finished payment can be told apart by its origin. */
class RechargeService {
    companion object {
        private var lastType: String? = null

        fun recharge(type: String) {
            lastType = type
        }
    }
}
