package com.galmeto.base.service.recharge

/** Where a recharge was started from. */
enum class RechargeType {
    MainPageIcon, Gift, GiftCoinLack, LackCoin, Game;

    /** The name sent with a recharge. */
    val type: String get() = name
}
