/*
 * Each method wraps the RedEnvelopesService call of the same name in a SimpleDataSource whose
 * lambda issues the request when it is run, and passes the arguments through in order. Every
 * method except checkRedPackStatus unwraps the reply with filterHttpCode to the bare bean.
 * checkRedPackStatus uses onlyFilterHttpCode and keeps CommonParseModel<Any>. Users are identified
 * by an Int uid or userId, while group and packet ids are Strings.
 */
package com.galmeto.base.service.redenvelopes

import com.galmeto.base.bean.RedEnvelopesAssignConfig
import com.galmeto.base.bean.RedEnvelopesInfo
import com.galmeto.base.bean.RedEnvelopesOpenDetail
import com.galmeto.base.bean.RedEnvelopesOpenResult
import com.galmeto.base.bean.RedpacketModel
import com.galmeto.base.bean.RoomRedpackOpenResult
import com.galmeto.base.bean.common.CommonParseModel
import com.galmeto.base.ext.filterHttpCode
import com.galmeto.base.ext.onlyFilterHttpCode
import com.quararen.datasource.SimpleDataSource
import com.quararen.frame.mvvm.architecture.BaseReposity
import io.reactivex.Observable

/**
 * Red envelope requests: group envelopes (send, check, receive, detail) and live-room packets.
 * A non-OK code is the answer for checkRedPackStatus and receiveGroupRed (401 received before, 402 expired,
 * 406 already opened, 407 message only), so callers read it from the RenovaceException.
 * Each method returns a SimpleDataSource stream over one RedEnvelopesService request.
 */
open class RedEnvelopesReposity : BaseReposity<RedEnvelopesService>() {

    fun getRedConfig(): Observable<RedEnvelopesAssignConfig> {
        return SimpleDataSource(
                dataSourceRemote = { apiService.getRedConfig().filterHttpCode() }
        ).startFetchData()
    }

    /**
     * totalMoney and totalNum are Strings, so the amount and count reach the server in the text
     * form the caller prepared.
     */
    fun sendGroupRed(uid: Int, groupId: String, totalMoney: String, totalNum: String, sendWord: String): Observable<RedEnvelopesInfo> {
        return SimpleDataSource(
                dataSourceRemote = { apiService.sendGroupRed(uid, groupId, totalMoney, totalNum, sendWord).filterHttpCode() }
        ).startFetchData()
    }

    /**
     * Here group_id comes before group_red_id, but receiveGroupRed takes groupRedId before
     * groupId. Passing arguments in the same order to both calls would swap the two ids.
     */
    fun checkRedPackStatus(userId: Int, userName: String, group_id: String, group_red_id: String, sender: String): Observable<CommonParseModel<Any>> {
        return SimpleDataSource(
                dataSourceRemote = { apiService.checkRedPackStatus(userId, userName, group_id, group_red_id, sender).onlyFilterHttpCode() }
        ).startFetchData()
    }

    /**
     * userName and sender are forwarded exactly as given, in the same positions as in
     * checkRedPackStatus.
     */
    fun receiveGroupRed(userId: Int, userName: String, groupRedId: String, groupId: String, sender: String): Observable<RedEnvelopesOpenResult> {
        return SimpleDataSource(
                dataSourceRemote = { apiService.receiveGroupRed(userId, userName, groupRedId, groupId, sender).filterHttpCode() }
        ).startFetchData()
    }

    fun getGroupRedList(uid: Int, groupId: String, groupRedId: String): Observable<RedEnvelopesOpenDetail> {
        return SimpleDataSource(
                dataSourceRemote = { apiService.getGroupRedList(uid, groupId, groupRedId).filterHttpCode() }
        ).startFetchData()
    }

    /**
     * coin and num are Strings passed through unchanged; nick travels with them in the same form
     * body.
     */
    fun sendRoomRedPack(uid: Int, auid: String, nick: String, coin: String, num: String, type: String): Observable<RedpacketModel> {
        return SimpleDataSource(
                dataSourceRemote = { apiService.sendRoomRedPack(uid, auid, nick, coin, num, type).filterHttpCode() }
        ).startFetchData()
    }

    /** A share of the room packet id. */
    fun grabRoomRedPack(uid: Int, id: String): Observable<RoomRedpackOpenResult> {
        // The packet id is a String and uid is an Int, as in the other calls. The result is
        // RoomRedpackOpenResult, not the group RedEnvelopesOpenResult.
        return SimpleDataSource(
                dataSourceRemote = { apiService.grabRoomRedPack(uid, id).filterHttpCode() }
        ).startFetchData()
    }
}
