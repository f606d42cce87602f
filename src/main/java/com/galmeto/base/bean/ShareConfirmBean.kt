package com.galmeto.base.bean

import java.io.Serializable

/** Result of confirming a moment share: num is the heat it added. */
class ShareConfirmBean : Serializable {
    var num: Int = 0
}
