/*
 * Asks the config repository for a room suited to the current user and publishes it through a
 * lazily created LiveData that observers read.
 */
package com.galmeto.base.vm

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.quararen.frame.mvvm.architecture.BaseViewModel
import com.galmeto.base.bean.LiveModel
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.config.ConfigReposity

/**
 *
 * 跳转某个房间
 */
class GoRoomViewModel(application: Application):BaseViewModel(application) {

    val liveRoomListLiveData by lazy { MutableLiveData<LiveModel?>() }

    //获取适合房间
    fun getSuitRoom(){
        getRepo(ConfigReposity::class.java).getFitRoom(UserInfoManager.getUserId().toString()).subscribe({
            liveRoomListLiveData.value = it
        }, {
            it.printStackTrace()
            // Posting null on error lets observers treat a failed lookup the same as no room.
            liveRoomListLiveData.value = null
        })
    }
}
