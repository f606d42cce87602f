package com.galmeto.base.bean

import java.io.Serializable

/** One page of the members shown in the fan group chat room manager. */
class FanChatRoomList : Serializable {
    var list: List<ChatRoomBean> = ArrayList()
}
