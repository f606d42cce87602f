package com.galmeto.base

import android.graphics.BitmapFactory
import com.galmeto.base.bean.MomentUploadBean
import com.galmeto.base.config.UploadHttpConfig
import com.galmeto.base.env.EnvironmentConfig
import com.galmeto.base.helper.UserInfoManager
import com.quararen.json.JsonUtil
import com.quararen.renovace2.request.upload.UploadListener
import com.quararen.renovace2.request.upload.UploadRequest
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.Response
import java.io.File

/**
 * Publishes a moment with its pictures or video in one multipart upload (user/uploadMoment). One shared callBack,
 * set by the own-moments page while it is shown; it is called on the network thread.
 */
object UploadMomentHelper {
    private var callBack: UploadListenerWrap? = null

    fun setCallBack(callBack: UploadListenerWrap?) {
        UploadMomentHelper.callBack = callBack
    }

    /**
     * paths is a comma-separated list of local files (pictures, or one video), "" for text only; topicIds and
     * topicNames are comma-joined; type is 0 text, 1 pictures, 2 video.
     */
    fun publish(content: String, paths: String, topicIds: String, type: Int, address: String, topicNames: String, isTop: Int) {
        val request = UploadRequest(UploadHttpConfig::class.java)
            .url(EnvironmentConfig.HOST_URL + "/user/uploadMoment")
            .withParams("uid", UserInfoManager.getUserId().toString())
            .withParams("content", content)
            .withParams("topic_id", topicIds)
            .withParams("topic_name", topicNames)
            .withParams("mine_type", type.toString())
            .withParams("address", address)
            .withParams("is_top", isTop.toString())
        val files = if (paths.isEmpty()) emptyList() else paths.split(",").map { File(it) }
        if (type == 1) {
            // The first picture's size as "width,height"
            val options = BitmapFactory.Options()
            options.inJustDecodeBounds = true
            BitmapFactory.decodeFile(files[0].path, options)
            request.withParams("size", options.outWidth.toString() + "," + options.outHeight)
        }
        files.forEachIndexed { index, file ->
            val name = if (type == 2) "video" else "photo$index"
            val mediaType = (if (type == 2) "video/mp4" else "image/" + file.extension).toMediaTypeOrNull()
            request.addFile(UploadRequest.FileInput(file, name, mediaType))
        }
        val cover = if (files.isEmpty()) "" else files[0].path
        request.uploadAsync(object : UploadListener() {
            override fun onSuccess(response: Response?) {
                val result = JsonUtil.fromJson(response?.body?.string(), MomentUploadBean::class.java)
                if (result != null && result.code == 200) callBack?.onSuccess() else callBack?.onError(result?.message ?: "")
            }

            override fun onProgress(currentLength: Long, total: Long, done: Boolean) {
                if (total > 0) callBack?.onProgress(currentLength, total, done, cover)
            }

            override fun onError(throwable: Throwable?) {
                callBack?.onError(throwable?.message ?: "")
            }
        })
    }

    interface UploadListenerWrap {
        fun onSuccess()

        fun onProgress(currentLength: Long, total: Long, done: Boolean, cover: String)

        fun onError(message: String)
    }
}
