/*
 * Retrofit sends each method as a form-encoded POST parsed into CommonParseModel; the paths sit
 * under user/ even though this package is wealth.
 */
package com.galmeto.base.service.wealth

import com.galmeto.base.bean.WealthBoxBean
import com.galmeto.base.bean.common.CommonParseModel
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/** The wealth safe box's paths. */
interface WealthService {
    /**
     * uid is an Int here while coin and pwd are Strings, so callers convert amounts to text
     * themselves.
     */
    @FormUrlEncoded
    @POST("user/myWealthBox")
    fun myWealthBox(@Field("uid") uid: Int): Observable<CommonParseModel<WealthBoxBean>>

    @FormUrlEncoded
    @POST("user/lockBox")
    fun lockBox(@Field("uid") uid: Int, @Field("pwd") pwd: String, @Field("pwd2") pwd2: String): Observable<CommonParseModel<Any>>

    @FormUrlEncoded
    @POST("user/saveCoin")
    fun saveCoin(@Field("uid") uid: Int, @Field("coin") coin: String): Observable<CommonParseModel<Any>>

    @FormUrlEncoded
    @POST("user/takeoutCoin")
    fun takeoutCoin(@Field("uid") uid: Int, @Field("coin") coin: String, @Field("pwd") pwd: String): Observable<CommonParseModel<Any>>
}
