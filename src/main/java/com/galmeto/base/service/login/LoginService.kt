/*
 * Declares the Retrofit form POSTs for the login paths. Every reply decodes as
 * CommonParseModel<LoginModel>, the wrapper that LoginReposity strips.
 */
package com.galmeto.base.service.login

import com.galmeto.base.bean.LoginModel
import com.galmeto.base.bean.common.CommonParseModel
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * The platform API's login calls behind LoginReposity; each method posts its parameters as form
 * fields to login/<method name>.
 */
interface LoginService {
    @FormUrlEncoded
    @POST("login/autoLogin")
    fun autoLogin(@Field("uid") uid: Int): Observable<CommonParseModel<LoginModel>>

    /**
     * Retrofit URL-encodes each value, so a phone number with a leading + or a password containing
     * & reaches the server intact.
     */
    @FormUrlEncoded
    @POST("login/login")
    fun login(
        @Field("phone") phone: String,
        @Field("pwd") pwd: String,
        @Field("uid") uid: String
    ): Observable<CommonParseModel<LoginModel>>

    @FormUrlEncoded
    @POST("login/loginByCode")
    fun loginByCode(
        @Field("phone") phone: String,
        @Field("code") code: String,
        @Field("smsid") smsid: String,
        @Field("uid") uid: String
    ): Observable<CommonParseModel<LoginModel>>

    @FormUrlEncoded
    @POST("login/onekeylogin")
    fun onekeylogin(
        @Field("appId") appId: String,
        @Field("appkey") appkey: String,
        @Field("accessToken") accessToken: String,
        @Field("uid") uid: String
    ): Observable<CommonParseModel<LoginModel>>

    /**
     * touristLogin spells its key appid in lowercase, unlike appId in onekeylogin, so the two are
     * different keys on the wire.
     */
    @FormUrlEncoded
    @POST("login/touristLogin")
    fun touristLogin(
        @Field("appid") appid: String,
        @Field("uuid") uuid: String,
        @Field("channel") channel: String
    ): Observable<CommonParseModel<LoginModel>>
}
