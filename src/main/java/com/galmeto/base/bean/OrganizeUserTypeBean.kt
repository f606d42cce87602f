package com.galmeto.base.bean

import java.io.Serializable

/** The user's role in a guild (organize_user_type, see UserType) and the guild's ids. */
class OrganizeUserTypeBean : Serializable {
    var group_id: String = ""
    var organize_id: String = ""
    var organize_user_type: Int = 0
}
