package com.galmeto.base.env

/** Flags the app keeps for its run. */
object ConstantCacha {
    /** The first-charge guide: users who have not recharged get the offer on the first two rooms of a list. */
    @JvmField
    var isXBCharge = true

    /** The user has recharged (from config/isRecharge). */
    @JvmField
    var isReCharge = false
}
