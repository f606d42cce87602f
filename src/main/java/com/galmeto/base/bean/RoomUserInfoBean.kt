package com.galmeto.base.bean

import java.io.Serializable

/** Room user info; callers use only its safety entries. */
class RoomUserInfoBean : Serializable {

    /** A safety (no-loss) prop on a gift: choose is the gift id, expireTime in seconds. */
    class SafetyListBean : Serializable {
        var choose: String = ""
        var notWin: Int = 0
        var expireTime: String = "0"
    }
}
