/*
 * Sends one file as a multipart upload to HOST_URL/upload/pic with the current user's uid, then
 * reads data.url from the reply's JSON. Progress, the URL and failures reach the CallBack through
 * a main-thread Handler, so the caller can touch views directly.
 */
package com.galmeto.base.secret

import android.os.Handler
import android.os.Looper
import com.galmeto.base.config.UploadHttpConfig
import com.galmeto.base.env.EnvironmentConfig
import com.galmeto.base.helper.UserInfoManager
import com.quararen.renovace2.request.upload.UploadListener
import com.quararen.renovace2.request.upload.UploadRequest
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.Response
import org.json.JSONObject
import java.io.File

/** Uploads a picture or video to the platform's file store (upload/pic) and hands back its URL; callbacks run on the main thread. */
object UploadHelper {
    interface CallBack {
        fun onComplete(url: String)
        fun onProcess(percent: String)
        fun error()
    }

    /** The file goes up as "<prefix><time>.<extension>". */
    @JvmStatic
    fun startUploadPic(file: File, prefix: String, callBack: CallBack) {
        // The part is named file. For example, prefix "avatar_" and photo.jpg give
        // "avatar_<millis>.jpg", and a file with no extension ends in a bare dot.
        UploadRequest(UploadHttpConfig::class.java)
            .url(EnvironmentConfig.HOST_URL + "/upload/pic")
            .withParams("uid", UserInfoManager.getUserId().toString())
            .addFile(UploadRequest.FileInput(file, "file", "application/octet-stream".toMediaTypeOrNull(),
                prefix + System.currentTimeMillis() + "." + file.extension))
            .uploadAsync(object : UploadListener() {
                private val main = Handler(Looper.getMainLooper())

                override fun onSuccess(response: Response?) {
                    val url = try {
                        val json = JSONObject(response?.body?.string() ?: "")
                        // Only code 200 with a data object counts; a missing body, bad JSON or
                        // missing data throws into the catch, and all of these leave url empty.
                        if (json.optInt("code") == 200) json.getJSONObject("data").optString("url") else ""
                    } catch (e: Exception) {
                        ""
                    }
                    // An empty url means failure, so onComplete never receives an empty string.
                    main.post { if (url.isEmpty()) callBack.error() else callBack.onComplete(url) }
                }

                override fun onProgress(currentLength: Long, total: Long, done: Boolean) {
                    // total > 0 avoids division by zero; 512 of 2048 bytes gives "25%" by integer
                    // division.
                    if (total > 0) main.post { callBack.onProcess("${currentLength * 100 / total}%") }
                }

                override fun onError(throwable: Throwable?) {
                    main.post { callBack.error() }
                }
            })
    }

    /** As [startUploadPic]; the file is sent as it is (no compression into cacheDir here). */
    @JvmStatic
    fun upPicWithluban(file: File, prefix: String, callBack: CallBack, cacheDir: String) {
        startUploadPic(file, prefix, callBack)
    }
}
