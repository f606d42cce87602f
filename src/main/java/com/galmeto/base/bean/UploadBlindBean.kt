package com.galmeto.base.bean

/** A picture moment waiting for upload: its text and local picture paths. */
class UploadBlindBean {
    var content: String = ""
    var paths: List<String> = ArrayList()
}
