package com.galmeto.base.bean

import java.io.Serializable

/** A sent group red envelope, carried flat in the red-envelope IM message. */
class RedEnvelopesInfo : Serializable {
    @JvmField
    var groupId: String = ""
    @JvmField
    var groupRedId: String = ""
    @JvmField
    var sendWord: String = ""
    var sender: String = ""
    var nickname: String = ""
    var avatar: String = ""
}
