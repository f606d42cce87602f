package com.galmeto.base.bean

/** Progress of a moment upload; a non-empty errorMsg marks a failure. */
class UploadProcessBean {
    var isDone: Boolean = false
    var errorMsg: String = ""
    var cover: String = ""
    var currentProcess: Int = 0
}
