package com.galmeto.base

import com.galmeto.base.service.moment.MomentReposity
import com.galmeto.base.bean.RecommendBean
import android.app.Application
import android.os.Bundle
import androidx.lifecycle.MutableLiveData
import com.alibaba.fastjson.JSON
import com.galmeto.base.ext.asToast
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.sub_http.HttpReposity
import com.galmeto.base.utils.ChannelUtil
import com.galmeto.im.UserInfoSubBean

/** The view model shared by simple pages. */
open class CommonViewModel(application: Application, data: Bundle?) : AppBaseViewModel(application, data) {
    private val userInfoUpdateLiveData = MutableLiveData<UserInfoSubBean>()

    /** The saved user after updateUserInfo succeeded. */
    fun getUserInfoUpdateLiveData(): MutableLiveData<UserInfoSubBean> = userInfoUpdateLiveData

    /** Saves the user into its row of the data table's user_info (by userId); on success it is the cached user. */
    fun updateUserInfo(user: UserInfoSubBean, showLoading: Boolean) {
        if (showLoading) showLoadingLiveData.value = true
        val where = JSON.toJSONString(listOf(listOf("userId", "=", user.userId)))
        getRepo(HttpReposity::class.java).freeUpdate(APP_KEY, USER_TABLE, "and", JSON.toJSONString(user), where)
            .subscribe({
                showLoadingLiveData.value = false
                if (checkXiaobai(it) == 0) {
                    UserInfoManager.updateUserInfo(user)
                    userInfoUpdateLiveData.value = user
                } else {
                    "修改失败".asToast(application)
                }
            }, {
                showLoadingLiveData.value = false
                it.message?.asToast(application)
            })
    }

    companion object {
        const val APP_KEY = "YOUR_DATA_APP_KEY"
        const val USER_TABLE = "user_info"
    }

    private val momentDetailLiveData = MutableLiveData<RecommendBean>()

    /** The moment getDeMoment fetched. */
    fun getMomentDetailLiveData(): MutableLiveData<RecommendBean> = momentDetailLiveData

    /** Fetches one moment by id (moment/deMoment); a failure is toasted. */
    fun getDeMoment(id: Int) {
        getRepo(MomentReposity::class.java).deMoment(id.toString(), UserInfoManager.getUserId().toString())
            .subscribe({
                momentDetailLiveData.value = it
            }, {
                it.message?.asToast(application)
            })
    }

    /** A page of the published videos (getVideoList). */
    val videoLiveData = MutableLiveData<List<MomentVideo>>()

    /** Whether addMoment stored the video. */
    val momentLiveData = MutableLiveData<Boolean>()

    /** Page (from 0) of size videos others published, newest first; an empty page when the request fails. */
    fun getVideoList(page: Int, size: Int) {
        val user = UserInfoManager.getSubUserInfo()
        val sex = when (user?.sex) { "男" -> 1; "女" -> 0; else -> 2 }
        getRepo(HttpReposity::class.java).getVideoMoment(APP_KEY, page + 1, size, ChannelUtil.getChannel(application), sex,
            user?.userId ?: UserInfoManager.getUserId().toString())
            .subscribe({ videoLiveData.value = checkXiaobaiList(it, MomentVideo::class.java).second }, {
                it.printStackTrace()
                videoLiveData.value = emptyList()
            })
    }

    /** Stores a video moment (PubMomentBean as JSON) as a row of the data table's video_moment. */
    fun addMoment(json: String) {
        getRepo(HttpReposity::class.java).addDataItem(APP_KEY, "video_moment", json)
            .subscribe({ momentLiveData.value = checkXiaobai(it) == 0 }, {
                it.printStackTrace()
                momentLiveData.value = false
            })
    }

    /** A page of the community feed (null when the request failed). */
    val recommendLiveData = MutableLiveData<List<RecommendBean>?>()

    /** Page (from "0") of the community feed (moment/recommendList); a failure is toasted. */
    fun getRecommendList(page: String) {
        getRepo(MomentReposity::class.java).recommendList(page, UserInfoManager.getUserId().toString())
            .subscribe({ recommendLiveData.value = it }, {
                it.message?.asToast(application)
                recommendLiveData.value = null
            })
    }
}
