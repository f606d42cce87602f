/*
 * Declares the configuration, account, reward and payment calls of the platform API as a Retrofit
 * interface whose implementation Retrofit generates. Each method returns an RxJava Observable of
 * the decoded body wrapped in CommonParseModel. The methods with parameters are @FormUrlEncoded,
 * so their arguments travel as a form body keyed by the @Field names, and Int values are written
 * as decimal text: uid 42 becomes uid=42. The two methods without parameters post an empty body.
 * The interface keeps no state, and each call builds its own request.
 */
package com.galmeto.base.service.config

import com.galmeto.base.bean.AccountSwitchBean
import com.galmeto.base.bean.ActiveTabModel
import com.galmeto.base.bean.AliPayResultBean
import com.galmeto.base.bean.BootImg
import com.galmeto.base.bean.ConfigBean
import com.galmeto.base.bean.IsRechargeModel
import com.galmeto.base.bean.LiveModel
import com.galmeto.base.bean.LoginModel
import com.galmeto.base.bean.MaoTaiBagInformation
import com.galmeto.base.bean.NewWxUserGetGiftBean
import com.galmeto.base.bean.SignBean
import com.galmeto.base.bean.Switch
import com.galmeto.base.bean.UnlockGoldAnchorBean
import com.galmeto.base.bean.UpDataModel
import com.galmeto.base.bean.UserGiftBagBean
import com.galmeto.base.bean.WxPayBean
import com.galmeto.base.bean.common.CommonParseModel
import com.galmeto.base.bean.config.FirstChangeConfig
import com.galmeto.base.bean.config.FirstChargeNewConfig
import com.galmeto.base.bean.config.ShowAdConf
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * The platform API's configuration calls behind ConfigReposity; each method posts its parameters
 * as form fields to config/<method name>.
 */
interface ConfigService {
    /**
     * Returns the same ConfigBean payload type as commonUserConfig. This call keys the request by
     * url, while commonUserConfig keys it by uid.
     */
    @FormUrlEncoded
    @POST("config/getHostConfig")
    fun getHostConfig(@Field("url") url: String): Observable<CommonParseModel<ConfigBean>>

    @FormUrlEncoded
    @POST("config/getSwitchs")
    fun getSwitchs(
        @Field("uid") uid: Int,
        @Field("key") key: String,
        @Field("version") version: String
    ): Observable<CommonParseModel<Switch>>

    @FormUrlEncoded
    @POST("config/getShowAdConf")
    fun getShowAdConf(@Field("appid") appid: String): Observable<CommonParseModel<ShowAdConf>>

    @POST("config/getBootImg")
    fun getBootImg(): Observable<CommonParseModel<BootImg>>

    @FormUrlEncoded
    @POST("config/getVersion")
    fun getVersion(
        @Field("platform") platform: String,
        @Field("appid") appid: String,
        @Field("source") source: String
    ): Observable<CommonParseModel<UpDataModel>>

    /**
     * Here uid is an Int, while the calls from getFitRoom onward take it as a String. Both forms
     * reach the server as the same text.
     */
    @FormUrlEncoded
    @POST("config/isRecharge")
    fun isRecharge(@Field("uid") uid: Int): Observable<CommonParseModel<IsRechargeModel>>

    @FormUrlEncoded
    @POST("config/commonUserConfig")
    fun commonUserConfig(@Field("uid") uid: Int): Observable<CommonParseModel<ConfigBean>>

    @FormUrlEncoded
    @POST("config/activeColumn")
    fun activeColumn(
        @Field("uid") uid: Int,
        @Field("type") type: String
    ): Observable<CommonParseModel<List<ActiveTabModel>>>

    /**
     * Takes uid as a String, so 42 and "42" both send uid=42. A caller holding an Int id must
     * convert it before calling.
     */
    @FormUrlEncoded
    @POST("config/getFitRoom")
    fun getFitRoom(@Field("uid") uid: String): Observable<CommonParseModel<LiveModel>>

    /**
     * The data payload is typed Any, so no bean shape is enforced for whatever the server returns
     * here.
     */
    @FormUrlEncoded
    @POST("config/xrtjAndFirstEnter")
    fun xrtjAndFirstEnter(
        @Field("uid") uid: String,
        @Field("type") type: Int,
        @Field("action") action: String
    ): Observable<CommonParseModel<Any>>

    @FormUrlEncoded
    @POST("config/luxurySignIn")
    fun luxurySignIn(@Field("uid") uid: String): Observable<CommonParseModel<SignBean>>

    @FormUrlEncoded
    @POST("config/getWxUserGuideGift")
    fun getWxUserGuideGift(
        @Field("uid") uid: String,
        @Field("step") step: Int
    ): Observable<CommonParseModel<NewWxUserGetGiftBean>>

    @FormUrlEncoded
    @POST("config/accountRelationPage")
    fun accountRelationPage(@Field("uid") uid: String): Observable<CommonParseModel<AccountSwitchBean>>

    /**
     * The Kotlin parameter keeps the snake_case name del_uid of the field it fills. Swapping uid
     * and del_uid would still compile, because both are Strings.
     */
    @FormUrlEncoded
    @POST("config/delAccountRelation")
    fun delAccountRelation(
        @Field("uid") uid: String,
        @Field("del_uid") del_uid: String
    ): Observable<CommonParseModel<Any>>

    @FormUrlEncoded
    @POST("config/switchLogin")
    fun switchLogin(@Field("uid") uid: String): Observable<CommonParseModel<LoginModel>>

    /**
     * Keyed by an Int uid, unlike getFirstChargeConfigNew below, which is keyed by appid and
     * decodes a different payload type.
     */
    @FormUrlEncoded
    @POST("config/getFirstChangeConfig")
    fun getFirstChangeConfig(@Field("uid") uid: Int): Observable<CommonParseModel<FirstChangeConfig>>

    @FormUrlEncoded
    @POST("config/getUserGiftBag")
    fun getUserGiftBag(@Field("uid") uid: String): Observable<CommonParseModel<UserGiftBagBean>>

    @FormUrlEncoded
    @POST("config/getFirstChargeConfigNew")
    fun getFirstChargeConfigNew(@Field("appid") appid: String): Observable<CommonParseModel<FirstChargeNewConfig>>

    @POST("config/getMaoTaiInformation")
    fun getMaoTaiInformation(): Observable<CommonParseModel<MaoTaiBagInformation>>

    /**
     * Sends seven String fields. weixPay below takes the same ones plus trade_type between pay_way
     * and appid. Because every argument is a String, a misordered call compiles and only the
     * server notices.
     */
    @FormUrlEncoded
    @POST("config/aliPay")
    fun aliPay(
        @Field("uid") uid: String,
        @Field("pay_type") pay_type: String,
        @Field("goods_type") goods_type: String,
        @Field("pay_way") pay_way: String,
        @Field("appid") appid: String,
        @Field("channel") channel: String,
        @Field("auid") auid: String
    ): Observable<CommonParseModel<AliPayResultBean>>

    @FormUrlEncoded
    @POST("config/weixPay")
    fun weixPay(
        @Field("uid") uid: String,
        @Field("pay_type") pay_type: String,
        @Field("goods_type") goods_type: String,
        @Field("pay_way") pay_way: String,
        @Field("trade_type") trade_type: String,
        @Field("appid") appid: String,
        @Field("channel") channel: String,
        @Field("auid") auid: String
    ): Observable<CommonParseModel<WxPayBean>>

    /**
     * getUnlockGoldAnchor and getUnlockGoldTimes take only uid and decode the same
     * UnlockGoldAnchorBean, so the path is the only thing that tells them apart.
     */
    @FormUrlEncoded
    @POST("config/getUnlockGoldAnchor")
    fun getUnlockGoldAnchor(@Field("uid") uid: String): Observable<CommonParseModel<UnlockGoldAnchorBean>>

    @FormUrlEncoded
    @POST("config/getUnlockGoldTimes")
    fun getUnlockGoldTimes(@Field("uid") uid: String): Observable<CommonParseModel<UnlockGoldAnchorBean>>

    /**
     * position is an Int sent as text, so 2 gives position=2. The result payload is untyped.
     */
    @FormUrlEncoded
    @POST("config/unlockGoldAnchor")
    fun unlockGoldAnchor(@Field("uid") uid: String, @Field("position") position: Int): Observable<CommonParseModel<Any>>
}
