/*
 * Retrofit turns each method into a POST whose relative path resolves against the base URL. The
 * response body is parsed into CommonParseModel around the payload type that RoomReposity unwraps.
 * Each @Field parameter goes out as a URL-encoded form field under the name given in its
 * annotation.
 */
package com.galmeto.base.service.room

import com.galmeto.base.bean.CoinBean
import com.galmeto.base.bean.IsRechargeModel
import com.galmeto.base.bean.OpenGeneralBean
import com.galmeto.base.bean.ShareCallbackBean
import com.galmeto.base.bean.ShareTitleBean
import com.galmeto.base.bean.Switch
import com.galmeto.base.bean.common.CommonParseModel
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * The platform API's live-room helper calls behind RoomReposity; each method posts its parameters
 * as form fields to room/<method name>.
 */
interface RoomService {
    @FormUrlEncoded
    @POST("room/isRecharge")
    fun isRecharge(@Field("uid") uid: String): Observable<CommonParseModel<IsRechargeModel>>

    @POST("room/getKeySpeech")
    fun getKeySpeech(): Observable<CommonParseModel<List<String>>>

    /**
     * Int fields become decimal text, so uid 42 is sent as uid=42, the same as the String uid of
     * isRecharge sends for "42".
     */
    @FormUrlEncoded
    @POST("room/isPrivateMsgAndLinkMac")
    fun isPrivateMsgAndLinkMac(
        @Field("uid") uid: Int,
        @Field("touid") touid: Int,
        @Field("type") type: Int
    ): Observable<CommonParseModel<Any>>

    @FormUrlEncoded
    @POST("room/mycoinremain")
    fun mycoinremain(@Field("uid") uid: String): Observable<CommonParseModel<CoinBean>>

    @FormUrlEncoded
    @POST("room/switchState")
    fun switchState(@Field("key") key: String, @Field("uid") uid: Int): Observable<CommonParseModel<Switch>>

    @POST("room/isOpenGeneral")
    fun isOpenGeneral(): Observable<CommonParseModel<OpenGeneralBean>>

    @FormUrlEncoded
    @POST("room/wxShareTitle")
    fun wxShareTitle(
        @Field("type") type: String,
        @Field("uid") uid: String
    ): Observable<CommonParseModel<ShareTitleBean>>

    @FormUrlEncoded
    @POST("room/sharecallback")
    fun sharecallback(
        @Field("auid") auid: String,
        @Field("uid") uid: String
    ): Observable<CommonParseModel<ShareCallbackBean>>
}
