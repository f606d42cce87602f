/*
 * Loads a user's home page and family anchor list, follows or unfollows a user, and decides
 * whether the current user may enter a live room, publishing each outcome through LiveData fields
 * that the screen observes. Room entry is a chain. startEnterRoom sends managers straight to
 * getEnterRoom with secret "1". Other users go through checkIsInBlackList, which raises the
 * blacklist dialog, asks for the secret dialog, or calls getEnterRoom with an empty secret.
 * isMyMember answers through a callback rather than LiveData. Most failures print the stack trace
 * and pass the message to asToast.
 */
package com.galmeto.moudule.user.userhome

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.quararen.frame.mvvm.architecture.BaseViewModel
import com.quararen.renovace2.RenovaceException
import com.galmeto.base.bean.EntenModel
import com.galmeto.base.bean.FamilyBean
import com.galmeto.base.bean.LiveModel
import com.galmeto.base.bean.UserHomePageModel
import com.galmeto.base.constants.CODE_OK
import com.galmeto.base.ext.asToast
import com.galmeto.base.ext.withShowLoading
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.helper.GuildInfoManager
import com.galmeto.base.service.guild.GuildReposity
import com.galmeto.base.service.live.LiveReposity
import com.galmeto.base.service.user.UserReposity

class UserHomeViewModel(application: Application) : BaseViewModel(application) {
    /**
     * Each private holder is created lazily and exposed through a getter that returns that same
     * instance, so the code that sets a value and the observers share one object.
     */
    private val homePageLiveDataHolder by lazy { MutableLiveData<UserHomePageModel>() }
    val homePageLiveData: MutableLiveData<UserHomePageModel> get() = homePageLiveDataHolder

    private val familyLiverLiveDataHolder by lazy { MutableLiveData<List<FamilyBean>>() }
    val familyLiverLiveData: MutableLiveData<List<FamilyBean>> get() = familyLiverLiveDataHolder

    private val followLiveDataHolder by lazy { MutableLiveData<Boolean>() }
    val followLiveData: MutableLiveData<Boolean> get() = followLiveDataHolder

    /**
     * Unit-typed LiveData carries no data: setting Unit works only as an event that wakes
     * observers.
     */
    private val showYaMedalsLiveDataHolder by lazy { MutableLiveData<Unit>() }
    val showYaMedalsLiveData: MutableLiveData<Unit> get() = showYaMedalsLiveDataHolder

    //是否能进入直播房间
    private val entenModelLiveDataHolder by lazy { MutableLiveData<EnterRoomWrap>() }
    val entenModelLiveData: MutableLiveData<EnterRoomWrap> get() = entenModelLiveDataHolder

    private val blackDialogLiveDataHolder by lazy { MutableLiveData<Unit>() }
    val blackDialogLiveData: MutableLiveData<Unit> get() = blackDialogLiveDataHolder

    private val showSecretDialogLiveModelHolder by lazy { MutableLiveData<LiveModel>() }
    val showSecretDialogLiveModel: MutableLiveData<LiveModel> get() = showSecretDialogLiveModelHolder


    fun getUserHomePage(liveRoomId: Int) {

        // A room id of 0 counts as no room, so no request is made and homePageLiveData keeps its
        // old value.
        if (liveRoomId == 0) {
            return
        }
        // The request pairs the viewed room id with the signed-in user's id.
        getRepo(UserReposity::class.java).userHomePage(liveRoomId, UserInfoManager.getUserId())
            .subscribe({
                homePageLiveData.value = it
            }, {
                it.printStackTrace()
                it.message?.asToast(getApplication())
            })
    }

    fun familyAnchorList(liveRoomId: Int) {
        getRepo(UserReposity::class.java).familyAnchorList(liveRoomId)
            .subscribe({
                familyLiverLiveData.value = it
            }, {
                it.printStackTrace()
            })
    }

    /**
     * Sends "follow" when isFollow is true and "cancel" when it is false, with the room id as a
     * string and an empty last argument.
     */
    fun follow(isFollow: Boolean, liveRoomId: Int) {
        getRepo(UserReposity::class.java)
            .followUser(
                UserInfoManager.getUserId(),
                if (isFollow) "follow" else "cancel",
                liveRoomId.toString(), ""
            )
            .map {
                // A response code other than CODE_OK becomes a RenovaceException, so it goes to
                // the error branch and its message is toasted instead of reaching the success
                // branch.
                if (CODE_OK != it.code) {
                    throw RenovaceException(it.code, it.message)
                }
                it
            }
            .subscribe({
                // The two flags are checked independently, so one response can fire both events;
                // followLiveData gets the requested state only when isData is true.
                if (it.isYaMedals) {
                    showYaMedalsLiveData.value = Unit
                }
                if (it.isData) {
                    followLiveData.value = isFollow
                }
            }, {
                it.printStackTrace()
                it.message?.asToast(getApplication())
            })
    }


    fun startEnterRoom(liveModel: LiveModel) {
        // With no stored user info, nothing happens and no LiveData is set.
        val userInfo = UserInfoManager.getUserInfo() ?: return
        if (userInfo.isManager) {
            // Managers skip the blacklist check and always pass secret "1".
            getEnterRoom(liveModel, "1")
        } else {
            checkIsInBlackList(liveModel)
        }
    }

    /**
     * The secret is forwarded unchanged: "1" on the manager path, "" for non-secret rooms.
     */
    fun getEnterRoom(liveModel: LiveModel, secret: String) {
        getRepo(LiveReposity::class.java)
            .getEntenModel(liveModel.host.uid, liveModel.avRoomId, secret, UserInfoManager.getUserId())
            .withShowLoading(this)
            .subscribe({
                // Wrapping liveModel with the result tells the observer which room the answer
                // belongs to; on error the message is toasted and no stack trace is printed.
                entenModelLiveData.value = EnterRoomWrap(liveModel, it)
            }, {
                it.message?.asToast(getApplication())
            })
    }

    private fun checkIsInBlackList(liveModel: LiveModel) {
        // A room without a host ends here silently, with no LiveData event.
        if (liveModel.host == null) {
            return
        }
        // Searches the host's blacklist (the host uid is passed twice, with a leading 0) for the
        // current user.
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
                // A count of 0 means the user is not blacklisted. A secret room is handed to
                // showSecretDialogLiveModel; an open room goes straight to getEnterRoom. A
                // non-zero count shows the blacklist dialog.
                if (it.countNum == 0) {
                    if (liveModel.isSecret) {
                        showSecretDialogLiveModel.value = liveModel
                    } else {
                        getEnterRoom(liveModel, "")
                    }
                } else {
                    blackDialogLiveData.value = Unit
                }
            }, {
                it.printStackTrace()
                it.message?.asToast(getApplication())
            })
    }


    /**
     * entenModel is nullable, so observers must handle a missing entry model.
     */
    class EnterRoomWrap(val liveModel: LiveModel, val entenModel: EntenModel?)

    /** Whether uid belongs to the guild the user runs (as manager or president), who may then mute or dismiss them. */
    fun isMyMember(uid: Int, call: (Boolean) -> Unit) {
        /**
         * Users who are neither guild manager nor president get false at once, without a request.
         */
        if (!GuildInfoManager.isGuildManager() && !GuildInfoManager.isGuildPresident()) return call(false)
        getRepo(GuildReposity::class.java).organizeMemberList(UserInfoManager.getUserId(), uid.toString(), "1")
            .subscribe({ guild ->
                call((guild.admin.orEmpty() + guild.memeber.orEmpty()).any { it.uid == uid.toString() })
            }, { call(false) })
    }
}
