/*
 * Declares the gift/ endpoints used by GiftReposity as a Retrofit interface. Each method is
 * @FormUrlEncoded, posts its @Field values, and receives its payload wrapped in CommonParseModel.
 * The id types are mixed: uid and prid are Ints, while anchorId, roomId, to_user and the gift ids
 * are Strings sent unchanged as text.
 */
package com.galmeto.base.service.gift

import com.galmeto.base.bean.GiftAnimationModel
import com.galmeto.base.bean.GiftModel
import com.galmeto.base.bean.NewGiftModel
import com.galmeto.base.bean.PackbackPropModel
import com.galmeto.base.bean.SendGiftBean
import com.galmeto.base.bean.UsePropResult
import com.galmeto.base.bean.common.CommonParseModel
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/** Platform API calls of GiftReposity, one path each: gift/<method name>, form fields named after the parameters. */
interface GiftService {
    /**
     * type is a String field sent as given, together with uid and anchorId.
     */
    @FormUrlEncoded
    @POST("gift/allgrab")
    fun allgrab(
        @Field("uid") uid: Int,
        @Field("anchorId") anchorId: String,
        @Field("type") type: String
    ): Observable<CommonParseModel<NewGiftModel>>

    /**
     * Only the Int uid is sent, and the result is decoded as GiftModel rather than the
     * NewGiftModel of allgrab.
     */
    @FormUrlEncoded
    @POST("gift/otherGrabList")
    fun otherGrabList(@Field("uid") uid: Int): Observable<CommonParseModel<GiftModel>>

    /**
     * live_type comes first and uid second. Four of the five parameters are Strings, so a caller
     * that swaps any of to_user, id and authid still compiles.
     */
    @FormUrlEncoded
    @POST("gift/kmvideobuygrab")
    fun kmvideobuygrab(
        @Field("live_type") live_type: String,
        @Field("uid") uid: Int,
        @Field("to_user") to_user: String,
        @Field("id") id: String,
        @Field("authid") authid: String
    ): Observable<CommonParseModel<GiftAnimationModel>>

    /**
     * prid is an Int while roomId and choose are Strings, so prid 5 sends prid=5.
     */
    @FormUrlEncoded
    @POST("gift/useprop")
    fun useprop(
        @Field("uid") uid: Int,
        @Field("roomId") roomId: String,
        @Field("prid") prid: Int,
        @Field("choose") choose: String
    ): Observable<CommonParseModel<UsePropResult>>

    /**
     * Has the same shape as sendrucksack below, except that the gift is keyed id rather than
     * grab_id. num is an Int, so 3 sends num=3.
     */
    @FormUrlEncoded
    @POST("gift/sendgrab")
    fun sendgrab(
        @Field("uid") uid: Int,
        @Field("anchorId") anchorId: String,
        @Field("to_user") to_user: String,
        @Field("id") id: String,
        @Field("num") num: Int
    ): Observable<CommonParseModel<SendGiftBean>>

    /**
     * The backpack arrives as a List of PackbackPropModel inside CommonParseModel.
     */
    @FormUrlEncoded
    @POST("gift/rucksack")
    fun rucksack(@Field("uid") uid: Int): Observable<CommonParseModel<List<PackbackPropModel>>>

    /**
     * The gift is keyed grab_id here. All other keys match sendgrab.
     */
    @FormUrlEncoded
    @POST("gift/sendrucksack")
    fun sendrucksack(
        @Field("uid") uid: Int,
        @Field("anchorId") anchorId: String,
        @Field("to_user") to_user: String,
        @Field("grab_id") grab_id: String,
        @Field("num") num: Int
    ): Observable<CommonParseModel<SendGiftBean>>
}
