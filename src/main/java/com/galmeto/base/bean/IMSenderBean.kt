package com.galmeto.base.bean

import com.galmeto.base.helper.UserInfoManager
import java.io.Serializable

/**
 * The sender's id card put into every room message; filled from the logged-in user when created.
 */
class IMSenderBean : Serializable {
    var uid: String = UserInfoManager.getUserId().toString()
    var nickname: String = UserInfoManager.getUserName()
    var avatar: String? = UserInfoManager.getUserInfo()?.avatar
}
