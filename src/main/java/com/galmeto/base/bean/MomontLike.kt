package com.galmeto.base.bean

import java.io.Serializable

/** Result of a like: the heat added to the moment and the coins awarded to the liker. */
class MomontLike : Serializable {
    var addHeat: Int = 0
    var addcoin: Int = 0
}
