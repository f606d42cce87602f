package com.galmeto.base.bean

import java.io.Serializable

/**
 * Reply of the table API read by parseXiaobaiApi: ret (200 = ok), err_msg and the typed data.
 * It keeps a single no-argument constructor, because fastjson builds a Kotlin class through its
 * default constructor only when the class has no other; replies made in code use the function
 * below.
 */
class HttpResponseBean<T> : Serializable {
    var ret: Int = 0
    var err_msg: String? = null
    var data: T? = null
}

/** A reply made locally, e.g. for an empty response. */
fun <T> HttpResponseBean(ret: Int, err_msg: String?): HttpResponseBean<T> {
    return HttpResponseBean<T>().apply {
        this.ret = ret
        this.err_msg = err_msg
    }
}
