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
}
