package com.galmeto.base.bean

import java.io.Serializable

/** List reply of the table API: {ret, data: {err_code, list}}. */
class XiaobaiListBean<T> : Serializable {
    var ret: Int = 0
    var data: Data<T> = Data()

    class Data<T> : Serializable {
        var err_code: Int = 0
        var list: List<T> = ArrayList()
    }
}
