package com.galmeto.base.bean

import java.io.Serializable

/**
 * Linked accounts page: the accounts and whether another one may be bound. canBinding 0 means
 * none may be added, and then msg is shown (and the auth screen opened when toAuth is 1).
 */
class AccountSwitchBean : Serializable {
    var list: MutableList<ListBean> = ArrayList()
    var msg: String = ""
    var canBinding: Int = 0
    var toAuth: Int = 0

    class ListBean : Serializable {
        var id: String = ""
        var nickname: String? = null
        var avatar: String? = null
        /** 1 marks the account now logged in. */
        var is_current: Int = 0
    }
}
