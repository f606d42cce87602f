/*
 * Retrofit turns each method into a form-encoded POST whose body parses into a CommonParseModel
 * holding a list of SearchModel.
 */
package com.galmeto.base.service.search

import com.galmeto.base.bean.SearchModel
import com.galmeto.base.bean.common.CommonParseModel
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/** Platform API calls of SearchReposity, one path each: search/<method name>, form fields named after the parameters. */
interface SearchService {
    @FormUrlEncoded
    @POST("search/searchRecommendedAnchor")
    fun searchRecommendedAnchor(@Field("uid") uid: Int): Observable<CommonParseModel<List<SearchModel>>>

    @FormUrlEncoded
    @POST("search/searchRwRecommendedAnchor")
    fun searchRwRecommendedAnchor(@Field("uid") uid: Int): Observable<CommonParseModel<List<SearchModel>>>

    /**
     * Both fields go in one body; Retrofit percent-encodes a keyword with spaces or non-ASCII
     * letters, so the caller does not escape it.
     */
    @FormUrlEncoded
    @POST("search/searchResult")
    fun searchResult(@Field("uid") uid: Int, @Field("kws") kws: String): Observable<CommonParseModel<List<SearchModel>>>
}
