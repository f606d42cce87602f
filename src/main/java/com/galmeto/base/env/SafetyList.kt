package com.galmeto.base.env

import com.galmeto.base.bean.RoomUserInfoBean

/** The safety props in force in the current room (the same list as EnvironmentConfig.SAFETY_LIST). */
val SAFETY_LIST: MutableList<RoomUserInfoBean.SafetyListBean>
    get() = EnvironmentConfig.SAFETY_LIST
