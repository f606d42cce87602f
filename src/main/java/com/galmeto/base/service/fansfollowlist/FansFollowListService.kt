/*
 * Declares the two follow/ list endpoints as a Retrofit interface. Both post uid, muid and cpi as
 * a form body. Unlike the other services shown, they return CommonListResult directly rather than
 * wrapped in CommonParseModel. The two methods differ only in their path.
 */
package com.galmeto.base.service.fansfollowlist

import com.galmeto.base.bean.CpncernModel
import com.galmeto.base.bean.common.CommonListResult
import com.galmeto.base.bean.common.CommonParseModel
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/** Platform API calls of FansFollowListReposity, one path each: follow/<method name>, form fields named after the parameters. */
interface FansFollowListService {
    /**
     * All three fields are Ints, so a swapped uid and muid would compile and send the wrong user
     * as the viewer.
     */
    @FormUrlEncoded
    @POST("follow/getFansList")
    fun getFansList(
        @Field("uid") uid: Int,
        @Field("muid") muid: Int,
        @Field("cpi") cpi: Int
    ): Observable<CommonListResult<CpncernModel>>

    @FormUrlEncoded
    @POST("follow/getMyConcernList")
    fun getMyConcernList(
        @Field("uid") uid: Int,
        @Field("muid") muid: Int,
        @Field("cpi") cpi: Int
    ): Observable<CommonListResult<CpncernModel>>
}
