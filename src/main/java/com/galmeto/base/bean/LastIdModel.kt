package com.galmeto.base.bean

import java.io.Serializable

/**
 * One page of a feed. last_id is the cursor for the next page, "-1" when there is none.
 */
class LastIdModel<T> : Serializable {
    @JvmField
    var list: MutableList<T> = ArrayList()
    var last_id: String = "-1"
    var is_fake: Int = 0

    fun getList(): MutableList<T> = list
}
