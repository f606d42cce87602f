/*
 * Performs a one-shot entry into a live room when the companion field holds a user id to open
 * after app start. check() loads that user's home page, clears the pending id, and if the user is
 * live starts the entry flow. Managers fetch the entry model directly with "1". Other users first
 * query the host's blacklist; only when they are not listed and the room is not secret is the
 * entry model fetched with an empty value. A successful fetch opens the viewer activity;
 * blacklisted users, secret rooms and failures end with a log or stack trace.
 */
package com.galmeto.base.helper

import android.content.Context
import android.text.TextUtils
import android.util.Log
import com.alibaba.android.arouter.launcher.ARouter
import com.quararen.prouter.PRouter
import com.quararen.renovace2.Renovace
import com.galmeto.base.bean.LiveModel
import com.galmeto.base.ext.filterHttpCode
import com.galmeto.base.ext.listOnlyFilterHttpCode
import com.galmeto.base.service.live.LiveService
import com.galmeto.base.service.user.UserService

class RoomStartCheckHelper(val context: Context) {


    fun check() {
        // Empty or "0" means nothing is pending.
        if (TextUtils.isEmpty(aUidToEnterAfaterStartApp) || aUidToEnterAfaterStartApp == "0") return
        Renovace.create(UserService::class.java)
            .userHomePage(aUidToEnterAfaterStartApp.toInt(), UserInfoManager.getUserId()).filterHttpCode()
            .subscribe(
                {
                    // The id is cleared on both success and error, so the pending entry is tried
                    // at most once, even when the user is not live.
                    aUidToEnterAfaterStartApp = ""
                    if (it.isIsLive) {
                        startEnterRoom(it.onLiving)
                    }
                }, {
                    it.printStackTrace()
                    aUidToEnterAfaterStartApp = ""
                }
            )
    }

    fun startEnterRoom(
        liveModel: LiveModel
    ) {

        // Without a cached profile the entry flow does nothing.
        UserInfoManager.getUserInfo()?.let {
            if (it.isManager) {
                //1是管理员
                getEnterRoom(liveModel, "1")
            } else {
                checkIsInBlackList(liveModel)
            }
        }
    }

    private fun getEnterRoom(
        liveModel: LiveModel,
        secret: String
    ) {

        Renovace.create(LiveService::class.java)
            .getEntenModel(
                liveModel.host.uid, liveModel.avRoomId, secret, UserInfoManager
                    .getUserId()
            )
            .filterHttpCode().subscribe({
                // An empty list is passed as the room list extra.
                var ROOM_LIST = arrayListOf<Any>()
                PRouter.openUrl(
                    context
                    ,
                    ARouter.getInstance()
                        .build("/liveroom/ViewerLiveRoomActivity")
                        .withParcelable("liveModel", liveModel)
                        .withSerializable("entenModel", it)
                        .withSerializable("ROOM_LIST", ROOM_LIST),
                    null
                )
            }, {
                it.printStackTrace()
            })
    }

    private fun checkIsInBlackList(liveModel: LiveModel) {
        // Returns early when the room has no host.
        liveModel.host?:return
        Renovace.create(LiveService::class.java)
            .getGroupManage(
                0, liveModel.host.uid, liveModel.host.uid,
                "blacklist", "search", UserInfoManager.getUserId()
            )
            .listOnlyFilterHttpCode()
            .subscribe({
                // A count of 0 means the current user is not in the host's blacklist.
                if (it.countNum == 0) {//不在黑名单 可以进行正常操作
                    if (liveModel.isSecret) {//密码
                        Log.d(
                            "checkIsInBlackList",
                            " //密码"
                        )
                    } else {
                        getEnterRoom(liveModel, "")
                    }

                } else {
                    Log.d("checkIsInBlackList", " //在黑名单")
                }
            }, {
                it.printStackTrace()
            })
    }

    companion object {
        /**
         * Written from outside and consumed by check(); kept in the companion so the value is
         * shared by every instance.
         */
        var aUidToEnterAfaterStartApp = ""//启动app时有可能进入直播间
    }
}
