package com.galmeto.base.bean

import java.io.Serializable

/** Result of sharing a moment: the heat it adds and the token that confirms the share. */
class MomentShare : Serializable {
    var addHeat: Int = 0
    var authRandStr: String = ""
}
