package com.galmeto.base.bean

import java.io.Serializable

/**
 * One column of the activities; img is the picture the activity pop-up shows.
 */
class ActiveTabModel : Serializable {
    var img: String? = null
}
