package com.galmeto.base.bean

import java.io.Serializable

/** User level: lev, experience so far (exp) and experience still needed (nextexp). */
class UserLevelModel : Serializable {
    var exp: Int = 0
    var nextexp: Int = 0
    @get:JvmName("lev")
    var lev: Int = 0

    fun getLev(): Int = lev
}
