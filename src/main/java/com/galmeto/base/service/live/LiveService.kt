/*
 * Declares the Retrofit calls for live lists, live rooms, rankings and the room luck actions. Each
 * call returns an RxJava Observable of a wrapper type: CommonParseModel around one model or a
 * list, or CommonListResult for the manager and ranking lists. Retrofit builds the implementation
 * from the annotations alone. The @Field string is the key the server receives, and the Kotlin
 * parameter only supplies its value. Every parameter is non-null, so each call always sends every
 * field; an empty string goes out as the key with no value.
 */
package com.galmeto.base.service.live

import com.galmeto.base.bean.BannerModel
import com.galmeto.base.bean.EntenModel
import com.galmeto.base.bean.HomeTextBean
import com.galmeto.base.bean.LiveModel
import com.galmeto.base.bean.MangerModel
import com.galmeto.base.bean.NearAllBean
import com.galmeto.base.bean.PKRankModel
import com.galmeto.base.bean.RankingListModel
import com.galmeto.base.bean.common.CommonListResult
import com.galmeto.base.bean.common.CommonParseModel
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * The platform API's live-list and live-room calls behind LiveReposity; each method posts its
 * parameters as form fields to live/<method name>.
 */
interface LiveService {
    @FormUrlEncoded
    @POST("live/liveList")
    fun liveList(
        @Field("uid") uid: String,
        @Field("posi") posi: String,
        @Field("v") v: Int
    ): Observable<CommonParseModel<List<LiveModel>>>

    /**
     * Same three fields and the same reply type as liveList; only the path differs, so a caller
     * can switch between the two without changing its arguments.
     */
    @FormUrlEncoded
    @POST("live/rwLiveList")
    fun rwLiveList(
        @Field("uid") uid: String,
        @Field("posi") posi: String,
        @Field("v") v: Int
    ): Observable<CommonParseModel<List<LiveModel>>>

    @FormUrlEncoded
    @POST("live/liveGuanzhuList")
    fun liveGuanzhuList(@Field("uid") uid: String): Observable<CommonParseModel<List<LiveModel>>>

    /**
     * newFollowList, nearbyList and rwNewNearbyList send the same uid, longitude and latitude. The
     * follow list decodes as List<LiveModel>, while both nearby paths decode as NearAllBean, so
     * changing the path also changes the result type. The coordinates are Strings and are sent
     * exactly as the caller formatted them.
     */
    @FormUrlEncoded
    @POST("live/newFollowList")
    fun newFollowList(
        @Field("uid") uid: String,
        @Field("longitude") longitude: String,
        @Field("latitude") latitude: String
    ): Observable<CommonParseModel<List<LiveModel>>>

    @FormUrlEncoded
    @POST("live/nearbyList")
    fun nearbyList(
        @Field("uid") uid: String,
        @Field("longitude") longitude: String,
        @Field("latitude") latitude: String
    ): Observable<CommonParseModel<NearAllBean>>

    @FormUrlEncoded
    @POST("live/rwNewNearbyList")
    fun rwNewNearbyList(
        @Field("uid") uid: String,
        @Field("longitude") longitude: String,
        @Field("latitude") latitude: String
    ): Observable<CommonParseModel<NearAllBean>>

    @FormUrlEncoded
    @POST("live/getHotLiveBanner")
    fun getHotLiveBanner(@Field("uid") uid: String): Observable<CommonParseModel<List<BannerModel>>>

    @FormUrlEncoded
    @POST("live/homeText")
    fun homeText(@Field("uid") uid: String): Observable<CommonParseModel<List<HomeTextBean>>>

    /**
     * uid is an Int here, while auid and rid are Strings. Retrofit writes the Int as its decimal
     * text, so on the wire it looks the same as the String uid of the list calls. secret travels
     * in the form body like every other field.
     */
    @FormUrlEncoded
    @POST("live/getEntenModel")
    fun getEntenModel(
        @Field("auid") auid: String,
        @Field("rid") rid: String,
        @Field("secret") secret: String,
        @Field("uid") uid: Int
    ): Observable<CommonParseModel<EntenModel>>

    /**
     * getGroupManage and getGroupManagerBlack take the same six fields, with cpi and dellUid as
     * Ints, and both answer with CommonListResult<MangerModel>. Only the path differs between
     * them, so a wrong path still compiles and decodes.
     */
    @FormUrlEncoded
    @POST("live/getGroupManage")
    fun getGroupManage(
        @Field("cpi") cpi: Int,
        @Field("uid") uid: String,
        @Field("adminUid") adminUid: String,
        @Field("command") command: String,
        @Field("type") type: String,
        @Field("dellUid") dellUid: Int
    ): Observable<CommonListResult<MangerModel>>

    @FormUrlEncoded
    @POST("live/getGroupManagerBlack")
    fun getGroupManagerBlack(
        @Field("cpi") cpi: Int,
        @Field("uid") uid: String,
        @Field("adminUid") adminUid: String,
        @Field("command") command: String,
        @Field("type") type: String,
        @Field("dellUid") dellUid: Int
    ): Observable<CommonListResult<MangerModel>>

    /**
     * The payload is typed Any, so no model class is bound to the reply's data.
     */
    @FormUrlEncoded
    @POST("live/getAvRoom")
    fun getAvRoom(@Field("uid") uid: Int): Observable<CommonParseModel<Any>>

    /**
     * getRankingList answers with a CommonListResult of RankingListModel, while getPKRanking below
     * returns a single PKRankModel inside CommonParseModel.
     */
    @FormUrlEncoded
    @POST("live/getRankingList")
    fun getRankingList(
        @Field("uid") uid: Int,
        @Field("posi") posi: String,
        @Field("type") type: String
    ): Observable<CommonListResult<RankingListModel>>

    @FormUrlEncoded
    @POST("live/getPKRanking")
    fun getPKRanking(@Field("uid") uid: Int, @Field("type") type: String): Observable<CommonParseModel<PKRankModel>>

    /**
     * setHideRank and cancelHideRank take the same uid, posi and auid and return the same untyped
     * reply; only the path differs.
     */
    @FormUrlEncoded
    @POST("live/setHideRank")
    fun setHideRank(
        @Field("uid") uid: Int,
        @Field("posi") posi: String,
        @Field("auid") auid: String
    ): Observable<CommonParseModel<Any>>

    @FormUrlEncoded
    @POST("live/cancelHideRank")
    fun cancelHideRank(
        @Field("uid") uid: Int,
        @Field("posi") posi: String,
        @Field("auid") auid: String
    ): Observable<CommonParseModel<Any>>

    @FormUrlEncoded
    @POST("live/getNewUserAnchorPush")
    fun getNewUserAnchorPush(@Field("uid") uid: Int): Observable<CommonParseModel<List<LiveModel>>>

    /**
     * type is a String here, as in getRankingList, and is sent as the caller wrote it.
     */
    @FormUrlEncoded
    @POST("live/addClickFunctionNum")
    fun addClickFunctionNum(
        @Field("uid") uid: Int,
        @Field("posi") posi: String,
        @Field("type") type: String
    ): Observable<CommonParseModel<Any>>

    @FormUrlEncoded
    @POST("live/getTjAnchorList")
    fun getTjAnchorList(@Field("auid") auid: String): Observable<CommonParseModel<List<LiveModel>>>

    @FormUrlEncoded
    @POST("live/randRmListLive")
    fun randRmListLive(
        @Field("uid") uid: String,
        @Field("ids") ids: String
    ): Observable<CommonParseModel<List<LiveModel>>>

    /**
     * The luck calls use snake_case keys such as room_uid and dell_uid. These strings must match
     * what the server reads, whatever the Kotlin parameter is called.
     */
    @FormUrlEncoded
    @POST("live/luckView")
    fun luckView(@Field("room_uid") room_uid: String): Observable<CommonParseModel<Any>>

    /**
     * Every luckAnnounce field, coin_num included, is a String, so numbers reach the server in
     * whatever text form the caller builds. Retrofit URL-encodes each value in the form body.
     */
    @FormUrlEncoded
    @POST("live/luckAnnounce")
    fun luckAnnounce(
        @Field("room_uid") room_uid: String,
        @Field("dell_uid") dell_uid: String,
        @Field("type_id") type_id: String,
        @Field("coin_num") coin_num: String,
        @Field("grab_id") grab_id: String,
        @Field("num_limit_id") num_limit_id: String
    ): Observable<CommonParseModel<Any>>

    @FormUrlEncoded
    @POST("live/luckDexctxt")
    fun luckDexctxt(@Field("room_uid") room_uid: String): Observable<CommonParseModel<Any>>
}
