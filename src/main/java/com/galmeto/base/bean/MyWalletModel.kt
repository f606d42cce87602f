package com.galmeto.base.bean

import java.io.Serializable

/** Balances of the user's wallet. isShowShop 1 opens the points mall; user_type "1" hides pearls. */
class MyWalletModel : Serializable {
    var coin_remain: String = "0"
    var shell_remain: String = "0"
    var zhuli_remain: String = "0"
    var diamond_remain: String = "0"
    var tongyong_remain: String = "0"
    var isShowShop: Int = 0
    var user_type: String = ""
}
