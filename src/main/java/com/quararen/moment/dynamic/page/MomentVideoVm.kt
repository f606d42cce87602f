/*
 * ViewModel for a short-video feed that pages through videos, checks whether the user has
 * recharged, and sends follow, like and share requests for one video. Feed pages and recharge
 * results go into lazily created LiveData, while single-video actions report back through
 * callbacks. Paging depends on the private cursor that each successful page response overwrites,
 * so a later page must come after a successful earlier one. Each request runs in its own
 * subscribe, and errors are printed and often shown as a toast.
 */
package com.quararen.moment.dynamic.page

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.quararen.frame.mvvm.architecture.BaseViewModel
import com.quararen.renovace2.RenovaceException
import com.galmeto.base.LifeCircleCall
import com.galmeto.base.bean.IsRechargeModel
import com.galmeto.base.bean.LastIdModel
import com.galmeto.base.bean.MomentShare
import com.galmeto.base.bean.MomentVideo
import com.galmeto.base.bean.MomontLike
import com.galmeto.base.bean.VideoShare
import com.galmeto.base.constants.CODE_OK
import com.galmeto.base.ext.asToast
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.moment.MomentReposity
import com.galmeto.base.service.room.RoomReposity
import com.galmeto.base.service.user.UserReposity

class MomentVideoVm(application: Application) :
    BaseViewModel(application, null) {

    // 下一页的 last_id，"0" 为第一页
    private var listId = "0"

    // 小视频列表
    val momentVideoLiveData by lazy { MutableLiveData<LastIdModel<MomentVideo>>() }

    // 是否充值
    val isRechargeLiveData by lazy { MutableLiveData<IsRechargeModel>() }


    /**
     * Page 0 restarts from cursor "0", and any other page value sends the stored last_id, so only
     * zero versus non-zero matters. Example: momentVideo(0) then momentVideo(5) sends "0", then
     * the last_id from the first response.
     */
    fun momentVideo(page: Int) {
        getRepo(MomentReposity::class.java)
            .shortVideo(if (page == 0) "0" else listId, UserInfoManager.getUserId().toString())
            .subscribe({ model ->
                listId = model.last_id
                momentVideoLiveData.value = model
            }, { e ->
                e.printStackTrace()
                // Posting null lets observers tell a failure from a real page, and the cursor
                // stays unchanged, so a retry asks for the same page.
                momentVideoLiveData.value = null
            })
    }

    /**
     * Only the first item of the response list is passed on. On error the callback gets null and a
     * toast is shown, and onFinish runs only from the completion lambda.
     */
    fun singleShortVideo(authid:String, lifeCircleCall : LifeCircleCall<MomentVideo>) {
        getRepo(MomentReposity::class.java).singleShortVideo(authid, UserInfoManager.getUserId().toString())
                .subscribe({ video ->
                    lifeCircleCall.onNext(video.list[0])
                }, { e ->
                    lifeCircleCall.onNext(null)
                    e.printStackTrace()
                    e.message?.asToast()
                }, {
                    lifeCircleCall.onFinish()
                })
    }

    /**
     * 查询用户是否充值
     */
    fun isRecharge() {
        // The result is only posted on success, and failures are only printed, so observers get no
        // update then.
        getRepo(RoomReposity::class.java)
            .isRecharge("${UserInfoManager.getUserId()}")
            .subscribe({ model ->
                isRechargeLiveData.value = model
            }, { e ->
                e.printStackTrace()
            })
    }

    /**
     * @param smallVideoWrap    视频实体
     * @param call              关注or取消关注回调
     */
    fun follow(smallVideoWrap: MomentVideo, call: (MomentVideo) -> Unit) {
        // The requested action is the opposite of the current flag: an already followed user sends
        // "cancel", otherwise "follow".
        val followOrCancel = !smallVideoWrap.isIs_follow
        getRepo(UserReposity::class.java).followUser(
            UserInfoManager.getUserId(), if (followOrCancel) "follow" else "cancel",
            smallVideoWrap.uid, ""
        ).map {
            // A code other than CODE_OK is rethrown as an error, so it reaches the toast branch
            // instead of the success branch.
            if (CODE_OK != it.code) throw RenovaceException(it.code, it.message)
            it
        }.subscribe({ followRes ->
            if (followRes.isData) {
                // The flag flips and the callback runs only when the response data is true;
                // otherwise the entity is left unchanged.
                smallVideoWrap.isIs_follow = !smallVideoWrap.isIs_follow
                call(smallVideoWrap)
            }
        }, {
            it.printStackTrace()
            it.message?.asToast(getApplication())
        })
    }

    /**
     * @param smallVideoWrap    视频实体
     * @param toLike            目标状态
     * @param call              回调
     */
    fun fcLikeOrUnlike(smallVideoWrap: MomentVideo, toLike: Boolean, call: (MomentVideo, MomontLike) -> Unit) {
        getRepo(UserReposity::class.java)
            .likeVideo(UserInfoManager.getUserId().toString(), if (toLike) 1 else 2, smallVideoWrap.id)
            .subscribe({ momentLike ->
                var like_num = smallVideoWrap.like_num
                // The star flag is toggled, not set from toLike, while the count follows toLike.
                // Liking from like_num 10 gives 11 and flips the flag.
                smallVideoWrap.isIs_star = !smallVideoWrap.isIs_star
                if (toLike) like_num += 1 else like_num -= 1
                smallVideoWrap.like_num = like_num
                call(smallVideoWrap, momentLike)
            }, {
                it?.message?.asToast()
                it.printStackTrace()
            })
    }

    /**
     * 分享
     */
    fun momentShare(momentModel: MomentVideo,call : LifeCircleCall<MomentShare>) {
        getRepo(MomentReposity::class.java).shareMoment(
                UserInfoManager.getUserId().toString(),
                momentModel.id
        ).subscribe({
            call.onNext(it)
        }, {
            it.printStackTrace()
            it.message?.asToast()
        }, {
            // onDestroy is called only on completion, so after an error the callback gets neither
            // onNext nor onDestroy.
            call.onDestroy()
        })
    }


    // 分享小视频
    fun shareShortVideo(id: String,call : LifeCircleCall<VideoShare>) {
        // Unlike momentShare, there is no completion callback, and errors only show a toast.
        getRepo(UserReposity::class.java)
                .shareVideo(UserInfoManager.getUserId().toString(), id)
                .subscribe({
                    call.onNext(it)
                }, {
                    it?.message?.asToast()
                    it.printStackTrace()
                })
    }

}
