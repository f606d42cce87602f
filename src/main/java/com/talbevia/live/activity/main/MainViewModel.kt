package com.talbevia.live.activity.main

import android.app.Application
import android.os.Bundle
import androidx.lifecycle.MutableLiveData
import com.alibaba.fastjson.JSON
import com.galmeto.base.AppBaseViewModel
import com.galmeto.base.CommonViewModel
import com.galmeto.base.bean.UserInfo
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.sub_http.HttpReposity
import com.galmeto.base.service.user.UserReposity
import com.galmeto.im.UserInfoSubBean

/** The main screen's view model: the signed-in user's profile; the pages it hosts keep their own. */
class MainViewModel(application: Application, data: Bundle?) : AppBaseViewModel(application, data) {
    val userInfoLiveData = MutableLiveData<UserInfo>()

    /** Loads the signed-in user's profile and keeps it in UserInfoManager. */
    fun getUserInfo() {
        getRepo(UserReposity::class.java).getUserInfo(UserInfoManager.getUserId()).subscribe({
            UserInfoManager.updateUserInfo(it)
            userInfoLiveData.value = it
            if (UserInfoManager.getSubUserInfo()?.userId != it.uid) getAccount(it)
        }, { it.printStackTrace() })
    }

    /**
     * The data-table account that the profile card and its edit read (a tourist's comes with the login): the user's
     * row of user_info, keyed on the uid, made from the profile the first time.
     */
    private fun getAccount(user: UserInfo) {
        val account = UserInfoSubBean().apply { userId = user.uid; nickName = user.nickname; avatar = user.avatar; sign = user.sign }
        val repo = getRepo(HttpReposity::class.java)
        repo.addDataItemCheck(CommonViewModel.APP_KEY, CommonViewModel.USER_TABLE, "userId", JSON.toJSONString(account))
            .flatMap { repo.getUserInfo(CommonViewModel.APP_KEY, CommonViewModel.USER_TABLE, "and", JSON.toJSONString(listOf(listOf("userId", "=", user.uid)))) }
            .subscribe({
                val (code, row) = checkXiaobaiObject(it)
                if (code == 0) UserInfoManager.updateUserInfo(JSON.parseObject(row, UserInfoSubBean::class.java))
            }, { it.printStackTrace() })
    }
}
