/*
 * Manages joining a live room, with a separate loader for a user's home page. startEnterRoom picks
 * the path: managers enter directly, while everyone else first has the host's blacklist searched.
 * Each outcome is posted to its own LiveData: a blacklist hit, a secret room, or a successful
 * enter response. Every request shows errors as toasts.
 */
package com.galmeto.base

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.quararen.frame.mvvm.architecture.BaseViewModel
import com.galmeto.base.bean.EntenModel
import com.galmeto.base.bean.LiveModel
import com.galmeto.base.bean.UserHomePageModel
import com.galmeto.base.ext.asToast
import com.galmeto.base.ext.withShowLoading
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.live.LiveReposity
import com.galmeto.base.service.user.UserReposity

class BaseGoRoomViewModel(application: Application) : BaseViewModel(application) {


    val homePageLiveData: MutableLiveData<UserHomePageModel> by lazy {
        MutableLiveData<UserHomePageModel>()
    }


    fun getUserHomePage(uid: Int) {
        // A uid of 0 means there is no user to load, so no request is made and homePageLiveData
        // keeps its old value.
        if (uid == 0) return
        getRepo(UserReposity::class.java)
            .userHomePage(uid, UserInfoManager.getUserId())
            .subscribe({
                homePageLiveData.value = it

            }, {
                it.printStackTrace()
                // An error with a null message is only printed, with no toast.
                it.message?.asToast(application)
            })

    }

    /**
     * Pairs the room that was requested with the server's enter response, so observers know which
     * room the response belongs to.
     */
    val entenModelLiveData: MutableLiveData<EnterRoomWrap> by lazy {
        MutableLiveData<EnterRoomWrap>()
    }

    /**
     * A bare signal with no data, posted when the blacklist search finds at least one entry.
     */
    val blackDialogLiveData: MutableLiveData<Unit> by lazy {
        MutableLiveData<Unit>()
    }


    /**
     * Posted for a secret room that passed the blacklist check; no enter request is made in that
     * case.
     */
    val showSecretDialogLiveModel: MutableLiveData<LiveModel> by lazy {
        MutableLiveData<LiveModel>()
    }

    class EnterRoomWrap(val liveModel: LiveModel, val entenModel: EntenModel?)

    fun startEnterRoom(liveModel: LiveModel) {
        /**
         * With no stored user info, nothing happens and no request is sent.
         */
        val info = UserInfoManager.getUserInfo() ?: return
        if (info.isManager)
            /**
             * Managers skip both the blacklist and the secret-room checks and always send "1" as
             * the secret.
             */
            getEnterRoom(liveModel, "1")
        else {
            checkIsInBlackList(liveModel)
        }
    }

    /**
     * 进入直播间
     */
    fun getEnterRoom(liveModel: LiveModel, secret: String) {
        // Sends the host uid, the room's av room id, the given secret and the current user id;
        // withShowLoading keeps a loading state tied to this view model while the request runs.
        getRepo(LiveReposity::class.java)
            .getEntenModel(
                liveModel.host.uid,
                liveModel.avRoomId,
                secret,
                UserInfoManager.getUserId()
            )
            .withShowLoading(this)
            .subscribe({
                entenModelLiveData.value = EnterRoomWrap(liveModel, it)
            }, {
                it.message?.asToast(application)
            })
    }

    /**
     * 检查是否在黑名单
     */
    private fun checkIsInBlackList(liveModel: LiveModel) {


        if (liveModel.host == null) {
            return
        }
        // Runs a blacklist "search" on the group-manage endpoint, passing the host uid in both id
        // positions and the current user id.
        getRepo(LiveReposity::class.java)
            .getGroupManage(
                0,
                liveModel.host.uid,
                liveModel.host.uid,
                "blacklist",
                "search",
                UserInfoManager.getUserId()
            )
            .withShowLoading(this)
            .subscribe({
                // A countNum of 0 lets entry go ahead; any other count, such as 2, only posts
                // blackDialogLiveData.
                if (it.countNum == 0) {
                    //私密
                    if (liveModel.isSecret) {
                        showSecretDialogLiveModel.value = liveModel

                    } else {
                        // Rooms that are not secret are entered with an empty secret.
                        getEnterRoom(liveModel, "")
                    }
                } else {
                    blackDialogLiveData.value = Unit
                }

            }, {
                it.printStackTrace()
                it.message?.asToast(application)
            })
    }

}
