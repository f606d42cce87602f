/*
 * Wraps each GameService call in a SimpleDataSource remote lambda and returns the Observable from
 * startFetchData. Four helpers unwrap the responses according to their shape, as the return types
 * show: filterHttpCode yields the bean, listFilterHttpCode yields a List, listOnlyFilterHttpCode
 * keeps the CommonListResult paging wrapper, and onlyFilterHttpCode keeps the whole
 * CommonParseModel. The class holds no state, and apiService comes from BaseReposity.
 */
package com.galmeto.base.service.game

import com.galmeto.base.bean.FortifiedProp
import com.galmeto.base.bean.FortifiedResult
import com.galmeto.base.bean.LuckyPanResult
import com.galmeto.base.bean.LuckyRecord
import com.galmeto.base.bean.MopointsBean
import com.galmeto.base.bean.TurnplateTechfitBean
import com.galmeto.base.bean.common.CommonListResult
import com.galmeto.base.bean.common.CommonParseModel
import com.galmeto.base.ext.filterHttpCode
import com.galmeto.base.ext.listFilterHttpCode
import com.galmeto.base.ext.listOnlyFilterHttpCode
import com.galmeto.base.ext.onlyFilterHttpCode
import com.quararen.datasource.SimpleDataSource
import com.quararen.frame.mvvm.architecture.BaseReposity
import io.reactivex.Observable

/**
 * Game requests: the lucky wheel (turnplate) and the strengthening furnace (intensifyPot).
 * Each method returns a SimpleDataSource stream over one GameService request.
 */
open class GameReposity : BaseReposity<GameService>() {

    /**
     * Yields the bare TurnplateTechfitBean through filterHttpCode.
     */
    fun getTurnplateTechfit(uid: Int): Observable<TurnplateTechfitBean> {
        return SimpleDataSource(
                dataSourceRemote = { apiService.getTurnplateTechfit(uid).filterHttpCode() }
        ).startFetchData()
    }

    /**
     * Forwards five Ints in the service's order uid, auid, type, num and isFree. The compiler
     * cannot catch a swap among them.
     */
    fun buyTurnplate(uid: Int, auid: Int, type: Int, num: Int, isFree: Int): Observable<LuckyPanResult> {
        return SimpleDataSource(
                dataSourceRemote = { apiService.buyTurnplate(uid, auid, type, num, isFree).filterHttpCode() }
        ).startFetchData()
    }

    /**
     * Two overloads share one path. This one sends only cpi, and the next one adds uid. Kotlin
     * picks the overload by argument count, so getTurnplateRecordLog(3) sends cpi=3 alone, while
     * getTurnplateRecordLog(7, 3) sends uid=7 and cpi=3.
     */
    fun getTurnplateRecordLog(cpi: Int): Observable<CommonListResult<LuckyRecord>> {
        return SimpleDataSource(
                dataSourceRemote = { apiService.getTurnplateRecordLog(cpi).listOnlyFilterHttpCode() }
        ).startFetchData()
    }

    fun getTurnplateRecordLog(uid: Int, cpi: Int): Observable<CommonListResult<LuckyRecord>> {
        return SimpleDataSource(
                dataSourceRemote = { apiService.getTurnplateRecordLog(uid, cpi).listOnlyFilterHttpCode() }
        ).startFetchData()
    }

    /**
     * Returns the CommonParseModel itself rather than the bean, because onlyFilterHttpCode keeps
     * the wrapper. Callers read the payload out of it.
     */
    fun getMopoints(uid: Int, type: String): Observable<CommonParseModel<MopointsBean>> {
        return SimpleDataSource(
                dataSourceRemote = { apiService.getMopoints(uid, type).onlyFilterHttpCode() }
        ).startFetchData()
    }

    /**
     * The furnace props arrive as a List, hence listFilterHttpCode.
     */
    fun getIntensifyPot(uid: Int): Observable<List<FortifiedProp>> {
        return SimpleDataSource(
                dataSourceRemote = { apiService.getIntensifyPot(uid).listFilterHttpCode() }
        ).startFetchData()
    }

    /**
     * Forwards four Ints, including isFree, unchanged to the service.
     */
    fun setIntensifyPot(uid: Int, auid: Int, id: Int, isFree: Int): Observable<FortifiedResult> {
        return SimpleDataSource(
                dataSourceRemote = { apiService.setIntensifyPot(uid, auid, id, isFree).filterHttpCode() }
        ).startFetchData()
    }
}
