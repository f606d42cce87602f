/*
 * Runs album uploads one at a time: addTask marks an item Waiting, next() starts the first Waiting
 * item when nothing is in flight, and the request's listener ends in done(), which drops or marks
 * the item and starts the next. The queue and the in-flight item are guarded by the object's
 * monitor.
 */
package com.galmeto.imglist.album

import com.galmeto.base.bean.PhotoOrVideoBeen
import com.galmeto.base.bean.UploadStatus
import com.galmeto.base.config.UploadHttpConfig
import com.galmeto.base.env.EnvironmentConfig
import com.galmeto.base.helper.UserInfoManager
import com.quararen.renovace2.RenovaceException
import com.quararen.renovace2.request.upload.UploadListener
import com.quararen.renovace2.request.upload.UploadRequest
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.Response
import org.json.JSONObject
import java.io.File

/**
 * The album's upload queue: photos and videos go up one at a time (user/uploadPhotoVideo) and stay listed until the
 * server has them. One page listens at a time; callbacks come on the network thread.
 */
object UploadQueenHelper {
    interface UploadListenerWrap {
        fun onSuccess(item: PhotoOrVideoBeen, response: Response?)

        fun onError(item: PhotoOrVideoBeen, throwable: Throwable?) {
        }

        fun onProgress(item: PhotoOrVideoBeen, currentLength: Long, total: Long, done: Boolean) {
        }
    }

    private var callBack: UploadListenerWrap? = null
    private val queue = ArrayList<PhotoOrVideoBeen>()
    /**
     * The item whose request is in flight; while it is set, next() starts nothing.
     */
    private var sending: PhotoOrVideoBeen? = null

    /** The items not on the server yet: queued, being sent or refused. */
    val allPhotoOrVideoBeen: List<PhotoOrVideoBeen>
        /**
         * A copy, so callers can iterate while uploads change the queue.
         */
        @Synchronized get() = ArrayList(queue)

    fun setCallBack(callBack: UploadListenerWrap) {
        this.callBack = callBack
    }

    fun pageExitClearCallBack() {
        callBack = null
    }

    @Synchronized
    fun addTask(item: PhotoOrVideoBeen) {
        item.uploadStatus = UploadStatus.Waiting
        // An item already listed, for example a Failed one added again, is only reset to Waiting
        // and keeps its place in the queue.
        if (!queue.contains(item)) queue.add(item)
        next()
    }

    @Synchronized
    private fun next() {
        if (sending != null) return
        // Failed and Uploading items are skipped; with none Waiting the queue goes idle.
        val item = queue.firstOrNull { it.uploadStatus == UploadStatus.Waiting } ?: return
        sending = item
        item.uploadStatus = UploadStatus.Uploading
        val file = File(item.path)
        UploadRequest(UploadHttpConfig::class.java)
            .url(EnvironmentConfig.HOST_URL + "/user/uploadPhotoVideo")
            .withParams("uid", UserInfoManager.getUserId().toString())
            .withParams("type", item.albumType?.strValue)
            .addFile(UploadRequest.FileInput(file, "file", "application/octet-stream".toMediaTypeOrNull()))
            .uploadAsync(object : UploadListener() {
                override fun onSuccess(response: Response?) {
                    val json = try {
                        // An empty or non-JSON body becomes an empty object, whose code reads as 0
                        // and so takes the refused path.
                        JSONObject(response?.body?.string() ?: "")
                    } catch (e: Exception) {
                        JSONObject()
                    }
                    if (json.optInt("code") == 200) {
                        done(item, null)
                        callBack?.onSuccess(item, response)
                    } else {
                        // A code other than 200 goes through this listener's own onError, so the
                        // item ends as Failed and the page gets the server's code and message.
                        onError(RenovaceException(json.optInt("code"), json.optString("message")))
                    }
                }

                override fun onProgress(currentLength: Long, total: Long, done: Boolean) {
                    // Whole percent, e.g. 512 of 2048 bytes gives 25; a total of 0 leaves the last
                    // value in place.
                    if (total > 0) item.upLoadProcess = (currentLength * 100 / total).toInt()
                    callBack?.onProgress(item, currentLength, total, done)
                }

                override fun onError(throwable: Throwable?) {
                    done(item, UploadStatus.Failed)
                    callBack?.onError(item, throwable)
                }
            })
    }

    /** The item is through: off the queue when sent, kept as Failed when refused; then the next one goes. */
    @Synchronized
    private fun done(item: PhotoOrVideoBeen, status: UploadStatus?) {
        // Clearing sending first is what lets next() start the following item; the call re-enters
        // the same monitor.
        if (status == null) queue.remove(item) else item.uploadStatus = status
        sending = null
        next()
    }
}
