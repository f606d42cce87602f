/*
 * Wraps remote live-room calls as data sources. Each method builds a SimpleDataSource whose block
 * forwards its arguments unchanged to the same-named apiService method, runs the response through
 * one of the HTTP-code filter extensions, and starts the fetch at once with startFetchData. The
 * class holds no state of its own, so methods can be called in any order and every call issues its
 * own request. The filter applied varies between the list, non-list and "only" variants, and one
 * method applies none.
 */
package com.galmeto.base.service.live

import com.quararen.datasource.SimpleDataSource
import com.quararen.frame.mvvm.architecture.BaseReposity
import com.galmeto.base.ext.filterHttpCode
import com.galmeto.base.ext.listFilterHttpCode
import com.galmeto.base.ext.listOnlyFilterHttpCode
import com.galmeto.base.ext.onlyFilterHttpCode

/**
 * Open, so subclasses may override any of these calls.
 */
open class LiveReposity : BaseReposity<LiveService>() {

    /**
     * 首页直播间列表
     */
    fun liveList(
        uid: String, posi: String,
        v: Int = 28
    ) =
        SimpleDataSource {
            // v defaults to 28 when the caller omits it and is forwarded as-is, together with uid
            // and posi.
            apiService.liveList(uid, posi, v).listFilterHttpCode()
        }.startFetchData()

    /**
     * 首页热门直播间列表
     */
    fun rwLiveList(
        uid: String, posi: String,
        v: Int = 28
    ) =
        SimpleDataSource {
            // Same parameters and default v of 28 as liveList, but calls rwLiveList.
            apiService.rwLiveList(uid, posi, v).listFilterHttpCode()
        }.startFetchData()

    /**
     * 关注列表和直播间的推荐列表
     */
    fun liveGuanzhuList(
        uid: String
    ) =
        SimpleDataSource {
            apiService.liveGuanzhuList(uid).listFilterHttpCode()
        }.startFetchData()

    /**
     * 新关注
     */
    fun newFollowList(
        uid: String,
        longitude: String,
        latitude: String
    ) =
        SimpleDataSource {
            // Coordinates are passed as strings, so no parsing or range check happens here; the
            // service receives whatever text the caller gives.
            apiService.newFollowList(uid, longitude, latitude).listFilterHttpCode()
        }.startFetchData()

    /**
     * 附近列表
     */
    fun nearbyList(
        uid: String,
        longitude: String,
        latitude: String
    ) =
        SimpleDataSource {
            // Unlike the follow lists above, this uses filterHttpCode rather than
            // listFilterHttpCode, so the caller gets the result of the non-list filter.
            apiService.nearbyList(uid, longitude, latitude).filterHttpCode()
        }.startFetchData()


    /**
     * 新附近 热门
     */
    fun rwNewNearbyList(
        uid: String,
        longitude: String,
        latitude: String
    ) =
        SimpleDataSource {
            apiService.rwNewNearbyList(uid, longitude, latitude).filterHttpCode()
        }.startFetchData()

    /**
     * 首页轮播图
     */
    fun getHotLiveBanner(
        uid: String
    ) =
        SimpleDataSource {
            apiService.getHotLiveBanner(uid).listFilterHttpCode()
        }.startFetchData()

    /**
     * 首页轮播文案
     */
    fun homeText(
        uid: String
    ) =
        SimpleDataSource {
            apiService.homeText(uid).listFilterHttpCode()
        }.startFetchData()


    fun getEntenModel(
        auid: String,
        rid: String,
        secret: String,
        uid: Int
    ) =
        SimpleDataSource {
            // uid is an Int here while auid and rid are strings; secret is forwarded without being
            // changed or kept.
            apiService.getEntenModel(auid, rid, secret, uid).filterHttpCode()
        }.startFetchData()


    /**
     * 获取房间管理员列表
     */
    fun getGroupManage(
        cpi: Int, uid: String,
        adminUid: String,
        command: String,
        type: String,
        dellUid: Int
    ) =
        SimpleDataSource {
            // Takes the same six arguments and the same listOnlyFilterHttpCode filter as the
            // blacklist call below, so only the endpoint tells them apart.
            apiService.getGroupManage(cpi, uid, adminUid, command, type, dellUid).listOnlyFilterHttpCode()
        }.startFetchData()

    /**
     * 获取房间管理拉黑列表
     */
    fun getGroupManagerBlack(
        cpi: Int, uid: String,
        adminUid: String,
        command: String,
        type: String,
        dellUid: Int
    ) =
        SimpleDataSource {
            apiService.getGroupManagerBlack(cpi, uid, adminUid, command, type, dellUid).listOnlyFilterHttpCode()
        }.startFetchData()


    /**
     * 获取AvRoomId
     */
    fun getAvRoom(uid: Int) = SimpleDataSource {
        // No HTTP-code filter is applied, so the caller receives the apiService result without the
        // code filtering every other method here applies.
        apiService.getAvRoom(uid)
    }.startFetchData()

    /**
     * 获取用户排行榜
     */
    fun getRankingList(
        uid: Int,
        posi: String,
        type: String
    ) = SimpleDataSource {
        apiService.getRankingList(uid, posi, type).listOnlyFilterHttpCode()
    }.startFetchData()

    /**
     * pk排行榜
     */
    fun getPKRanking(
        uid: Int,
        type: String
    ) = SimpleDataSource {
        // Uses onlyFilterHttpCode, the only place this non-list "only" filter appears in this
        // class.
        apiService.getPKRanking(uid, type).onlyFilterHttpCode()
    }.startFetchData()

    /**
     * 隐藏排行榜
     */
    fun setHideRank(uid: Int, posi: String, auid: String) = SimpleDataSource {
        // setHideRank and cancelHideRank take identical arguments and the same filter, so the
        // chosen method alone decides which action is sent.
        apiService.setHideRank(uid, posi, auid).filterHttpCode()
    }.startFetchData()


    /**
     * 取消隐藏排行榜
     */
    fun cancelHideRank(uid: Int, posi: String, auid: String) = SimpleDataSource {
        apiService.cancelHideRank(uid, posi, auid).filterHttpCode()
    }.startFetchData()

    /**
     * 新用户推到主播列表
     */
    fun getNewUserAnchorPush(uid: Int) = SimpleDataSource {
        apiService.getNewUserAnchorPush(uid).listFilterHttpCode()
    }.startFetchData()

    /**
     * 功能点击计数
     */
    fun addClickFunctionNum(uid: Int, posi: String, type: String) = SimpleDataSource {
        apiService.addClickFunctionNum(uid, posi, type).filterHttpCode()
    }.startFetchData()

    /**
     * 主播列表
     */
    fun getTjAnchorList(auid: String) = SimpleDataSource {
        // Takes only auid, with no uid, unlike the other list calls.
        apiService.getTjAnchorList(auid).listFilterHttpCode()
    }.startFetchData()

    /**
     * 直播列表推荐房间
     */
    fun randRmListLive(uid: String, ids: String) = SimpleDataSource {
        // ids goes out as a single string, so any joining of several ids has to happen before this
        // call.
        apiService.randRmListLive(uid, ids).listFilterHttpCode()
    }.startFetchData()

    fun luckView(room_uid: String) = SimpleDataSource {
        apiService.luckView(room_uid).filterHttpCode()
    }.startFetchData()

    fun luckAnnounce(
        room_uid: String,
        dell_uid: String,
        type_id: String,
        coin_num: String,
        grab_id: String,
        num_limit_id: String
    ) = SimpleDataSource {
        // All six values are strings passed straight through, so nothing is converted or checked
        // here before the service receives them.
        apiService.luckAnnounce(room_uid, dell_uid, type_id, coin_num, grab_id, num_limit_id)
            .filterHttpCode()
    }.startFetchData()

    /**
     * 开奖人数选择框
     */
    fun luckDexctxt(room_uid: String) = SimpleDataSource {
        // Filtered with filterHttpCode, the same as luckView and luckAnnounce.
        apiService.luckDexctxt(room_uid).filterHttpCode()
    }.startFetchData()
}
