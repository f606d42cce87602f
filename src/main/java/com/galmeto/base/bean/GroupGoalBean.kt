package com.galmeto.base.bean

import java.io.Serializable

/**
 * A fan group task. status: 0 recharge, 1 go do it (words is the button text), 2 claim, 3 done.
 */
class GroupGoalBean : Serializable {
    var id: Int = 0
    var status: Int = 0
    var img: String? = null
    var desctxt: String? = null
    var complete: Int = 0
    var target: Int = 0
    var amounttxt: String? = null
    var words: String? = null
}
