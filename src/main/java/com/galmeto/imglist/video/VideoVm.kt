/*
 * Wraps UserReposity calls for the small-video screens: entering a video, following its author,
 * liking it, fetching share data and reporting it. Most calls mutate the passed SmallVideoWrap on
 * success and then run the caller's lambda on it. share instead pushes its result into
 * shareLiveData, and report only shows a toast. The error branches print the stack trace and toast
 * the error message.
 */
package com.galmeto.imglist.video

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.quararen.frame.mvvm.architecture.BaseViewModel
import com.quararen.frame.mvvm.architecture.ReposityManager
import com.quararen.renovace2.RenovaceException
import com.galmeto.base.bean.IsmallVideoPlayAble
import com.galmeto.base.bean.VideoShare
import com.galmeto.base.constants.CODE_OK
import com.galmeto.base.ext.asToast
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.user.UserReposity

class VideoVm(application: Application) : BaseViewModel(application) {
    /**
     * Only share writes this value, and VideoShareDialog observes it.
     */
    val shareLiveData: MutableLiveData<VideoShare> by lazy {
        MutableLiveData<VideoShare>()
    }

    /**
     * 进入视频播放
     */
    fun enterVideo(smallVideoWrap: SmallVideoWrap, call: SmallVideoWrap.() -> Unit) {
        // The returned EnterVideo is stored on the wrap before call runs, so the callback can read
        // it right away.
        ReposityManager.get()
            .getRepo(UserReposity::class.java)
            .enterVideo(
                UserInfoManager.getUserId().toString(),
                smallVideoWrap.photoOrVideoBeen.userId,
                smallVideoWrap.photoOrVideoBeen.videoId
            ).subscribe({
                smallVideoWrap.enterVideo = it
                smallVideoWrap.call()
            }, {
                it.printStackTrace()
                it?.message?.asToast()
            })
    }

    /**
     * 关注
     */
    fun follow(smallVideoWrap: SmallVideoWrap, call: SmallVideoWrap.() -> Unit) {
        // enterVideo must already be loaded, because a null value throws here. An isFollowed value
        // of 1 means followed, so the request is "cancel" when it is 1 and "follow" for any other
        // value; for example, 0 sends "follow".
        val originFcStatus = smallVideoWrap.enterVideo!!.isFollowed
        val follow = originFcStatus != 1
        getRepo(UserReposity::class.java).followUser(
            UserInfoManager.getUserId(),
            if (follow) "follow" else "cancel",
            smallVideoWrap.photoOrVideoBeen.userId,
            ""
        )
            .map {
                // Any response whose code is not CODE_OK becomes a RenovaceException, which routes
                // it to the error branch so its message is shown as a toast.
                if (CODE_OK != it.code) {
                    throw RenovaceException(it.code, it.message)
                } else {
                    it
                }
            }.subscribe({
                // The local follow state flips only when isData is true; otherwise nothing changes
                // and call is not run.
                if (it.isData) {
                    smallVideoWrap.enterVideo!!.isFollowed =
                        if (smallVideoWrap.enterVideo!!.isFollowed == 1) 0 else 1
                    smallVideoWrap.call()
                }
            }, {
                it.printStackTrace()
                it?.message?.asToast(getApplication())
            })
    }

    /**
     * 点赞或取消点赞
     */
    fun fcLikeOrUnlike(smallVideoWrap: SmallVideoWrap, toLike: Boolean, call: SmallVideoWrap.() -> Unit) {
        // The request sends 1 for a like and 2 for an unlike.
        getRepo(UserReposity::class.java)
            .likeVideo(
                UserInfoManager.getUserId().toString(),  if (toLike) 1 else 2,
                smallVideoWrap.photoOrVideoBeen.videoId,
            )
            .subscribe({
                // The count is updated locally rather than fetched again: with like_num 5, a like
                // gives 6 and an unlike gives 4. If enterVideo is null, the null-safe writes do
                // nothing, but call still runs.
                val nums = (smallVideoWrap.enterVideo?.like_num ?: 0)
                smallVideoWrap.enterVideo?.isLiked=if(toLike) 1 else 0
                smallVideoWrap.enterVideo?.like_num = if (toLike) 1 + nums else nums - 1
                smallVideoWrap.call()
            }, {
                it?.message?.asToast()
                it.printStackTrace()
            })

    }

    fun share(id: String) {
        getRepo(UserReposity::class.java)
            .shareVideo(
                UserInfoManager.getUserId().toString(),
                id
            ).subscribe({
                shareLiveData.value = it
            }, {
                it?.message?.asToast()
                it.printStackTrace()
            })
    }

    /**
     * The request sends the reporting user, the video's owner, the reason text, the fixed type
     * "video" and the video id.
     */
    fun report(photoOrVideoBeen: IsmallVideoPlayAble, reason: String) {
        getRepo(UserReposity::class.java).reportVideo(
            UserInfoManager.getUserId(),
            photoOrVideoBeen.userId,
            reason,
            "video",
            photoOrVideoBeen.videoId
        ).subscribe({
            "举报成功".asToast(getApplication())
        }, {
            it.message?.asToast(getApplication())
            it.printStackTrace()
        })
    }
}
