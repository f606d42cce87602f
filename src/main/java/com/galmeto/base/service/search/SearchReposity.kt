/*
 * Each method builds its SearchService request inside SimpleDataSource's remote lambda and passes
 * the list envelope through listFilterHttpCode, which by the return types yields a plain
 * List<SearchModel>.
 */
package com.galmeto.base.service.search

import com.galmeto.base.bean.SearchModel
import com.galmeto.base.ext.listFilterHttpCode
import com.quararen.datasource.SimpleDataSource
import com.quararen.frame.mvvm.architecture.BaseReposity
import io.reactivex.Observable

/**
 * Search requests: recommended anchors and results for a keyword.
 * Each method returns a SimpleDataSource stream over one SearchService request.
 */
open class SearchReposity : BaseReposity<SearchService>() {

    fun searchRecommendedAnchor(uid: Int): Observable<List<SearchModel>> {
        return SimpleDataSource(
                dataSourceRemote = { apiService.searchRecommendedAnchor(uid).listFilterHttpCode() }
        ).startFetchData()
    }

    fun searchRwRecommendedAnchor(uid: Int): Observable<List<SearchModel>> {
        return SimpleDataSource(
                dataSourceRemote = { apiService.searchRwRecommendedAnchor(uid).listFilterHttpCode() }
        ).startFetchData()
    }

    /**
     * An empty kws is still sent, as kws with no value, because Retrofit leaves out only null
     * fields.
     */
    fun searchResult(uid: Int, kws: String): Observable<List<SearchModel>> {
        return SimpleDataSource(
                dataSourceRemote = { apiService.searchResult(uid, kws).listFilterHttpCode() }
        ).startFetchData()
    }
}
