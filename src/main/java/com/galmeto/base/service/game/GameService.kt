/*
 * Declares the game/ endpoints behind GameReposity as a Retrofit interface. Every method is
 * @FormUrlEncoded and posts its @Field values as a form body. The record log comes back as
 * CommonListResult, and every other call comes back wrapped in CommonParseModel.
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
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/** Platform API calls of GameReposity, one path each: game/<method name>, form fields named after the parameters. */
interface GameService {
    /**
     * The single Int uid is sent as uid=<decimal>.
     */
    @FormUrlEncoded
    @POST("game/getTurnplateTechfit")
    fun getTurnplateTechfit(@Field("uid") uid: Int): Observable<CommonParseModel<TurnplateTechfitBean>>

    /**
     * Sends five Int fields, so the body carries uid, auid, type, num and isFree exactly in the
     * order of the arguments given.
     */
    @FormUrlEncoded
    @POST("game/buyTurnplate")
    fun buyTurnplate(
        @Field("uid") uid: Int,
        @Field("auid") auid: Int,
        @Field("type") type: Int,
        @Field("num") num: Int,
        @Field("isFree") isFree: Int
    ): Observable<CommonParseModel<LuckyPanResult>>

    /**
     * Retrofit accepts overloads, so both getTurnplateRecordLog methods map to the same path. They
     * differ only in whether a uid field is in the body.
     */
    @FormUrlEncoded
    @POST("game/getTurnplateRecordLog")
    fun getTurnplateRecordLog(@Field("cpi") cpi: Int): Observable<CommonListResult<LuckyRecord>>

    @FormUrlEncoded
    @POST("game/getTurnplateRecordLog")
    fun getTurnplateRecordLog(@Field("uid") uid: Int, @Field("cpi") cpi: Int): Observable<CommonListResult<LuckyRecord>>

    /**
     * type is a String, unlike the Int flags elsewhere in this service.
     */
    @FormUrlEncoded
    @POST("game/getMopoints")
    fun getMopoints(@Field("uid") uid: Int, @Field("type") type: String): Observable<CommonParseModel<MopointsBean>>

    /**
     * The payload is a List of FortifiedProp inside CommonParseModel.
     */
    @FormUrlEncoded
    @POST("game/getIntensifyPot")
    fun getIntensifyPot(@Field("uid") uid: Int): Observable<CommonParseModel<List<FortifiedProp>>>

    /**
     * id selects the prop and isFree is an Int flag. Both are sent as decimal text alongside uid
     * and auid.
     */
    @FormUrlEncoded
    @POST("game/setIntensifyPot")
    fun setIntensifyPot(
        @Field("uid") uid: Int,
        @Field("auid") auid: Int,
        @Field("id") id: Int,
        @Field("isFree") isFree: Int
    ): Observable<CommonParseModel<FortifiedResult>>
}
