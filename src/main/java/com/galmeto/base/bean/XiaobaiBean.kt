package com.galmeto.base.bean

import java.io.Serializable

/** Reply of the table API: {ret, data: {err_code, data}}; data.data is kept as JSON text. */
class XiaobaiBean : Serializable {
    var ret: Int = 0
    var data: Data = Data()

    class Data : Serializable {
        var err_code: Int = 0
        var data: String = ""
    }
}
