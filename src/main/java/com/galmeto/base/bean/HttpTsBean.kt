package com.galmeto.base.bean

import java.io.Serializable

/**
 * Reply of getTSData: the four prize pools the gift panel shows (tx, tl, tf, tb for its getTX, getTL, getTF, getTB).
 */
class HttpTsBean : Serializable {
    var tx: String = ""
    var tl: String = ""
    var tf: String = ""
    var tb: String = ""
}
