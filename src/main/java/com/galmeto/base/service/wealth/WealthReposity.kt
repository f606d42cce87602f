/*
 * Each method wraps a WealthService request in a remote-only SimpleDataSource and returns the
 * stream from startFetchData, after filterHttpCode has turned the CommonParseModel envelope into
 * its payload. Only myWealthBox yields a typed WealthBoxBean, and the other three yield Any.
 */
package com.galmeto.base.service.wealth

import com.quararen.datasource.SimpleDataSource
import com.quararen.frame.mvvm.architecture.BaseReposity
import com.galmeto.base.bean.WealthBoxBean
import com.galmeto.base.ext.filterHttpCode
import io.reactivex.Observable

/** The wealth safe box: its state, setting it up with a password, putting coins in and taking them out. */
open class WealthReposity : BaseReposity<WealthService>() {

    fun myWealthBox(uid: Int): Observable<WealthBoxBean> {
        return SimpleDataSource(
                dataSourceRemote = { apiService.myWealthBox(uid).filterHttpCode() }
        ).startFetchData()
    }

    fun lockBox(uid: Int, pwd: String, pwd2: String): Observable<Any> {
        return SimpleDataSource(
                dataSourceRemote = { apiService.lockBox(uid, pwd, pwd2).filterHttpCode() }
        ).startFetchData()
    }

    /**
     * coin is a String, so the amount is sent exactly as the caller formats it, for example "100"
     * as coin=100.
     */
    fun saveCoin(uid: Int, coin: String): Observable<Any> {
        return SimpleDataSource(
                dataSourceRemote = { apiService.saveCoin(uid, coin).filterHttpCode() }
        ).startFetchData()
    }

    fun takeoutCoin(uid: Int, coin: String, pwd: String): Observable<Any> {
        return SimpleDataSource(
                dataSourceRemote = { apiService.takeoutCoin(uid, coin, pwd).filterHttpCode() }
        ).startFetchData()
    }
}
