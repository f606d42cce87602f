/*
 * Publishes a post with images. publish splits a comma-separated path list. upload then compresses
 * each image into the cache on the IO dispatcher, attaches the copies as photo[] parts with a MIME
 * type taken from the original extension, adds the first image's pixel size, and sends everything
 * asynchronously. Results go to the single callBack held by the object, which is read at the
 * moment each event arrives.
 */
package com.quararen.moment.dynamic

import android.graphics.BitmapFactory
import android.util.Log
import com.quararen.json.JsonUtil
import com.quararen.logger.LogUtil
import com.quararen.renovace2.RenovaceException
import com.quararen.renovace2.request.upload.UploadListener
import com.quararen.renovace2.request.upload.UploadRequest
import com.quararen.ut.BitmapUtils
import com.quararen.ut.constans.FileConstants
import com.galmeto.base.bean.MomentUploadBean
import com.galmeto.base.bean.UploadBlindBean
import com.galmeto.base.config.UploadHttpConfig
import com.galmeto.base.env.EnvironmentConfig
import com.galmeto.base.helper.UserInfoManager
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.Response

object UploadBlindHelper {
    /**
     * Shared by all uploads; setting a new one also redirects events from uploads already running.
     */
    private var callBack: UploadListenerWrap? = null
    fun setCallBack(callBack: UploadListenerWrap?) {
        UploadBlindHelper.callBack = callBack
    }

    fun upload(item: UploadBlindBean) {
        val request = UploadRequest(UploadHttpConfig::class.java)
        val newurl = EnvironmentConfig.HOST_URL + "/SmallPackage/putNewDynamic"
        request.url(newurl)
        request.withParams("uid", UserInfoManager.getUserId().toString())
            .withParams("content", item.content)

        request.withParams("name", "photo")
        // GlobalScope ties the work to no lifecycle, so the upload continues after the caller is
        // gone.
        GlobalScope.launch {
            var imgFiles = ArrayList<File>()

            // 先在IO线程压缩图片
            withContext(Dispatchers.IO) {
                for (it in item.paths) {
                    val path = it.split(".")
                    // For a path ending in .png the copy is named <cache dir><current millis>.png.
                    val picPath = FileConstants.CACHE_IMAGE_DIR + System.currentTimeMillis() + "." + path.get(path.size - 1)
                    val file = File(BitmapUtils.compressImage(it, picPath, false))
                    imgFiles.add(file)
                }
            }

            // index pairs each original path with its compressed copy, since both lists keep the
            // same order.
            item.paths.forEachIndexed { index, s ->

                val path = s.split(".")

                // The extension is the text after the last dot: jpg becomes image/jpeg and any
                // other extension, such as png, becomes image/png, each with charset utf-8.
                val mediaType: MediaType? = if (path != null && path!!.size == 2) {
                    if (path[1] == "jpg")
                        ("image/" + "jpeg; charset=utf-8").toMediaTypeOrNull()
                    else
                        ("image/" + path[1] + "; charset=utf-8").toMediaTypeOrNull()
                } else if (path != null) {
                    if (path[path!!.size - 1] == "jpg")
                        ("image/" + "jpeg; charset=utf-8").toMediaTypeOrNull()
                    else
                        ("image/" + path[path!!.size - 1] + "; charset=utf-8").toMediaTypeOrNull()
                } else null

                LogUtil.d("upload path---> " + s + " -- " + mediaType)

                request.addFile(UploadRequest.FileInput(imgFiles[index], "photo" + "[]", mediaType))
            }


            // inJustDecodeBounds reads only the dimensions of the uncompressed first image, giving
            // a size such as 1080,1920; if decoding fails both values are -1.
            val options = BitmapFactory.Options()
            options.inJustDecodeBounds = true
            BitmapFactory.decodeFile(item.paths[0], options)
            var imgWidth = options.outWidth
            var imgHeight = options.outHeight
            var size: String = imgWidth.toString() + "," + imgHeight.toString()
            request.withParams("size", size)


            request.uploadAsync(object : UploadListener() {
                override fun onSuccess(response: Response?) {
                    val data = response?.body?.string()
                    Log.d("uploadAsync", "onSuccess--> " + " " + data)

                    // A code of 200 means success; any other code is passed on with the server
                    // message.
                    var momentUploadBean = JsonUtil.fromJson(data, MomentUploadBean::class.java)!!
                    if (momentUploadBean.code == 200) {
                        callBack?.onSuccess()
                    } else {
                        callBack?.onError(momentUploadBean.code, momentUploadBean.message)
                    }
                }

                override fun onProgress(currentLength: Long, total: Long, done: Boolean) {
                    super.onProgress(currentLength, total, done)
                    // The zero checks keep the percentage from dividing by zero. The percentage is
                    // only logged: 512 of 2048 bytes gives 25. The listener gets the raw lengths
                    // and the first path as cover.
                    if (currentLength != 0L && total != 0L) {
                        var downProgress: Int = ((currentLength * 1.0 / total) * 100).toInt()
                        Log.d("uploadAsync", "onProgress--> $downProgress currentLength $currentLength total $total")
                        callBack?.onProgress(currentLength, total, done, item.paths[0])
                    }
                }

                override fun onError(throwable: Throwable?) {
                    super.onError(throwable)
                    Log.d("uploadAsync", "onError---> " + throwable!!.message)
                    // RenovaceException carries its own code; any other error is reported with
                    // code 0.
                    if (throwable is RenovaceException) {
                        callBack?.onError(throwable.code, throwable.message.toString())
                    } else {
                        callBack?.onError(0, throwable.message.toString())
                    }
                }

            })
        }
    }


    fun publish(content: String, photo: String) {
        // An empty photo string sends nothing and calls no listener. A non-empty one yields at
        // least one path, which upload needs for paths[0].
        if (photo.isNotEmpty()) {
            UploadBlindBean().also {
                it.content = content
                it.paths = photo.split(",")
                upload(it)
            }
        }
    }


    /**
     * Only onSuccess must be implemented; progress and error default to doing nothing.
     */
    interface UploadListenerWrap {
        fun onSuccess()

        fun onProgress(currentLength: Long, total: Long, done: Boolean, cover: String) {}

        fun onError(code: Int, reason: String) {}
    }
}
