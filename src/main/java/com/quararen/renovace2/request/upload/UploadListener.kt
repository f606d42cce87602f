package com.quararen.renovace2.request.upload

import okhttp3.Response

/** Result of an [UploadRequest]; called on the network thread. */
abstract class UploadListener {
    abstract fun onSuccess(response: Response?)

    /** Bytes of the request body written so far. */
    open fun onProgress(currentLength: Long, total: Long, done: Boolean) {
    }

    open fun onError(throwable: Throwable?) {
    }
}
