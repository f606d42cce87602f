package com.galmeto.base.bean

import java.io.Serializable

/**
 * A person on the mic who can receive a gift.
 */
class GiftMemberBean : Serializable {
    var uid: String? = null
    var nickname: String? = null
    var avatar: String? = null
}
