/*
 * Backs a user's album screen by loading the server's photo and video list merged with the upload
 * queue's items, queuing new uploads, and deleting selected items. The upload queue reports
 * progress through uploadListenerWrap, which is registered in init and detached in onCleared, so
 * updates reach this ViewModel only while it is alive. Each upload change is posted to
 * uploadLiveData as the same item object, and delete results go to delUserVideoPhotoLiveData as
 * true or false.
 */
package com.galmeto.imglist.album

import android.app.Application
import android.os.Bundle
import androidx.lifecycle.MutableLiveData
import com.quararen.frame.mvvm.architecture.BaseViewModel
import com.galmeto.base.bean.AlbumType
import com.galmeto.base.bean.PhotoOrVideoBeen
import com.galmeto.base.bean.UploadStatus
import com.galmeto.base.ext.asToast
import com.galmeto.base.ext.withShowLoading
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.user.UserReposity
import com.vincent.videocompressor.video.VideoCompress
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import okhttp3.Response

class UserAlbumVm(application: Application, bundle: Bundle?) :
    BaseViewModel(application, bundle) {

    val listUserPhotoVideoLiveData: MutableLiveData<List<PhotoOrVideoBeen>> by lazy {
        MutableLiveData()
    }

    val delUserVideoPhotoLiveData: MutableLiveData<Boolean> by lazy {
        MutableLiveData()
    }

    val uploadLiveData: MutableLiveData<PhotoOrVideoBeen> by lazy {
        MutableLiveData()
    }


    /**
     * Every callback posts the changed item, so the UI can redraw its progress or status.
     * postValue is used because it works from any thread. onError also hides the loading
     * indicator.
     */
    val uploadListenerWrap = object : UploadQueenHelper.UploadListenerWrap {
        override fun onSuccess(item: PhotoOrVideoBeen, response: Response?) {
            uploadLiveData.postValue(item)
        }

        override fun onError(item: PhotoOrVideoBeen, throwable: Throwable?) {
            super.onError(item, throwable)
            uploadLiveData.postValue(item)
            showLoadingLiveData.postValue(false)
        }

        override fun onProgress(
            item: PhotoOrVideoBeen,
            currentLength: Long,
            total: Long,
            done: Boolean
        ) {
            super.onProgress(item, currentLength, total, done)
            uploadLiveData.postValue(item)
        }
    }

    init {
        // Registering here pairs with pageExitClearCallBack in onCleared.
        UploadQueenHelper.setCallBack(uploadListenerWrap)
    }

    override fun onCleared() {
        super.onCleared()
        UploadQueenHelper.pageExitClearCallBack()
    }

    /**
     * The item is reset to Waiting with zero progress and posted before compression starts, so it
     * shows at once.
     */
    fun addUserVideo(item: PhotoOrVideoBeen) {
        item.albumType = AlbumType.TypeVideo
        item.upLoadProcess = 0
        item.uploadStatus = UploadStatus.Waiting
        uploadLiveData.postValue(item)
        // If the video is not yet compressed, it is compressed on the IO dispatcher. The item's
        // path is replaced by the compressed file before queuing, so the upload sends that file.
        if (!item.isCompress) {
            // Compress off the main thread before queuing the upload
            GlobalScope.launch(Dispatchers.IO) {
                val pathTemp = VideoCompress.compressVideoMedium(item.path)
                item.path = pathTemp
                UploadQueenHelper.addTask(item)
            }
        } else {
            UploadQueenHelper.addTask(item)
        }

    }

    /**
     * Photos are queued as they are, with no compression and no reset of progress or status.
     */
    fun addUserPhoto(item: PhotoOrVideoBeen) {
        item.albumType = AlbumType.TypeImg
        UploadQueenHelper.addTask(item)
        uploadLiveData.postValue(item)
    }

    fun listUserPhotoVideo(targetUid: Int, type: AlbumType, page: Int) {
        getRepo(UserReposity::class.java)
            .listUserPhotoVideo(UserInfoManager.getUserId(), targetUid, type.strValue, page)
            .subscribe({

                // Server items come first, followed by every queued upload. For example, 10 server
                // items and 2 pending uploads give a 12-item list.
                val b = ArrayList<PhotoOrVideoBeen>()
                b.addAll(it)
                b.addAll(UploadQueenHelper.allPhotoOrVideoBeen)
                listUserPhotoVideoLiveData.value = b
            }, {
                it.printStackTrace()
                it.message?.asToast()
                // On failure, only the queued uploads are shown. If the queue is empty, null is
                // posted, so observers must handle null.
                val allPhotoOrVideoBeen = UploadQueenHelper.allPhotoOrVideoBeen
                if (allPhotoOrVideoBeen.isEmpty()) {
                    listUserPhotoVideoLiveData.value = null

                } else {
                    listUserPhotoVideoLiveData.value = allPhotoOrVideoBeen
                }

            })
    }

    fun delUserVideoPhoto(ids: ArrayList<PhotoOrVideoBeen>, type: AlbumType) {
        var fileId = ""
        var fileUrl = ""
        // Ids with status "1" are joined into fileUrl and ids with status "2" into fileId, both
        // comma-separated. Any other status is skipped. For example, ids 5 (status "1"), 7 (status
        // "2") and 9 (status "1") give fileUrl "5,9" and fileId "7". An empty string is sent when
        // nothing matches.
        ids.forEachIndexed { index, item ->
            if (item.status == "1") {
                fileUrl = if (fileUrl.isEmpty()) {
                    fileUrl + item.id
                } else {
                    "$fileUrl,${item.id}"
                }
            }
            if (item.status == "2") {
                fileId = if (fileId.isEmpty()) {
                    fileId + item.id
                } else {
                    "$fileId,${item.id}"
                }
            }
        }
        getRepo(UserReposity::class.java)
            .delUserVideoPhoto(
                UserInfoManager.getUserId(),
                fileId, fileUrl, type.strValue
            )
            .withShowLoading(this)
            .subscribe({
                delUserVideoPhotoLiveData.value = true
            }, {
                delUserVideoPhotoLiveData.value = false
                it?.message?.asToast()
                it?.printStackTrace()
            })
    }
}
