package com.galmeto.base.bean

import java.io.Serializable

/**
 * The user's remaining coins, as the decimal string the server sends.
 */
class CoinBean : Serializable {
    var coin_ramin: String? = null
}
