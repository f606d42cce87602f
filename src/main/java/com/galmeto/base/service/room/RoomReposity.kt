/*
 * Each method hands SimpleDataSource a remote-only lambda that calls RoomService and passes the
 * CommonParseModel stream through filterHttpCode, or through listFilterHttpCode for the list call.
 * Going by the return types, this yields the bare payload, and startFetchData returns that stream
 * to the caller. The methods share no state apart from apiService, the RoomService that
 * BaseReposity supplies for the type argument, and none of them needs another to be called first.
 */
package com.galmeto.base.service.room

import com.quararen.datasource.SimpleDataSource
import com.quararen.frame.mvvm.architecture.BaseReposity
import com.galmeto.base.bean.CoinBean
import com.galmeto.base.bean.IsRechargeModel
import com.galmeto.base.bean.OpenGeneralBean
import com.galmeto.base.bean.ShareCallbackBean
import com.galmeto.base.bean.ShareTitleBean
import com.galmeto.base.bean.Switch
import com.galmeto.base.ext.filterHttpCode
import com.galmeto.base.ext.listFilterHttpCode
import io.reactivex.Observable

/**
 * Calls made around a live room and private chat: balance, switches, quick phrases and sharing.
 */
open class RoomReposity : BaseReposity<RoomService>() {

    fun isRecharge(uid: String): Observable<IsRechargeModel> {
        // The request is built inside the lambda, so it is created only when SimpleDataSource
        // invokes dataSourceRemote.
        return SimpleDataSource(
                dataSourceRemote = { apiService.isRecharge(uid).filterHttpCode() }
        ).startFetchData()
    }

    /**
     * The payload is a List, so the envelope goes through listFilterHttpCode instead of
     * filterHttpCode; no parameters are sent.
     */
    fun getKeySpeech(): Observable<List<String>> {
        return SimpleDataSource(
                dataSourceRemote = { apiService.getKeySpeech().listFilterHttpCode() }
        ).startFetchData()
    }

    /**
     * The payload is typed Any, so none of it is mapped to a class; the three Int ids are sent as
     * decimal text.
     */
    fun isPrivateMsgAndLinkMac(uid: Int, touid: Int, type: Int): Observable<Any> {
        return SimpleDataSource(
                dataSourceRemote = { apiService.isPrivateMsgAndLinkMac(uid, touid, type).filterHttpCode() }
        ).startFetchData()
    }

    fun mycoinremain(uid: String): Observable<CoinBean> {
        return SimpleDataSource(
                dataSourceRemote = { apiService.mycoinremain(uid).filterHttpCode() }
        ).startFetchData()
    }

    fun switchState(key: String, uid: Int): Observable<Switch> {
        return SimpleDataSource(
                dataSourceRemote = { apiService.switchState(key, uid).filterHttpCode() }
        ).startFetchData()
    }

    fun isOpenGeneral(): Observable<OpenGeneralBean> {
        return SimpleDataSource(
                dataSourceRemote = { apiService.isOpenGeneral().filterHttpCode() }
        ).startFetchData()
    }

    fun wxShareTitle(type: String, uid: String): Observable<ShareTitleBean> {
        return SimpleDataSource(
                dataSourceRemote = { apiService.wxShareTitle(type, uid).filterHttpCode() }
        ).startFetchData()
    }

    fun sharecallback(auid: String, uid: String): Observable<ShareCallbackBean> {
        return SimpleDataSource(
                dataSourceRemote = { apiService.sharecallback(auid, uid).filterHttpCode() }
        ).startFetchData()
    }
}
