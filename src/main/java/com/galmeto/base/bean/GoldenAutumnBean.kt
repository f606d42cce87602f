package com.galmeto.base.bean

import java.io.Serializable

/** The star-card offer: the page it opens. */
class GoldenAutumnBean : Serializable {
    var href: String = ""
}
