/*
 * Declares the Retrofit POSTs that RedEnvelopesReposity wraps. Each reply decodes as
 * CommonParseModel around its bean, and every call except getRedConfig sends its parameters as a
 * form body. Int uids are written as decimal text, so on the wire they look the same as String
 * ids.
 */
package com.galmeto.base.service.redenvelopes

import com.galmeto.base.bean.RedEnvelopesAssignConfig
import com.galmeto.base.bean.RedEnvelopesInfo
import com.galmeto.base.bean.RedEnvelopesOpenDetail
import com.galmeto.base.bean.RedEnvelopesOpenResult
import com.galmeto.base.bean.RedpacketModel
import com.galmeto.base.bean.RoomRedpackOpenResult
import com.galmeto.base.bean.common.CommonParseModel
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/** Platform API calls of RedEnvelopesReposity, one path each: red/<method name>, form fields named after the parameters. */
interface RedEnvelopesService {
    @POST("red/getRedConfig")
    fun getRedConfig(): Observable<CommonParseModel<RedEnvelopesAssignConfig>>

    @FormUrlEncoded
    @POST("red/sendGroupRed")
    fun sendGroupRed(
        @Field("uid") uid: Int,
        @Field("groupId") groupId: String,
        @Field("totalMoney") totalMoney: String,
        @Field("totalNum") totalNum: String,
        @Field("sendWord") sendWord: String
    ): Observable<CommonParseModel<RedEnvelopesInfo>>

    /**
     * checkRedPackStatus and receiveGroupRed send the same five values under different keys:
     * group_id and group_red_id here, groupId and groupRedId in receiveGroupRed, with the two ids
     * in swapped order.
     */
    @FormUrlEncoded
    @POST("red/checkRedPackStatus")
    fun checkRedPackStatus(
        @Field("userId") userId: Int,
        @Field("userName") userName: String,
        @Field("group_id") group_id: String,
        @Field("group_red_id") group_red_id: String,
        @Field("sender") sender: String
    ): Observable<CommonParseModel<Any>>

    @FormUrlEncoded
    @POST("red/receiveGroupRed")
    fun receiveGroupRed(
        @Field("userId") userId: Int,
        @Field("userName") userName: String,
        @Field("groupRedId") groupRedId: String,
        @Field("groupId") groupId: String,
        @Field("sender") sender: String
    ): Observable<CommonParseModel<RedEnvelopesOpenResult>>

    @FormUrlEncoded
    @POST("red/getGroupRedList")
    fun getGroupRedList(
        @Field("uid") uid: Int,
        @Field("groupId") groupId: String,
        @Field("groupRedId") groupRedId: String
    ): Observable<CommonParseModel<RedEnvelopesOpenDetail>>

    /**
     * Every amount field is a String, and only uid is an Int.
     */
    @FormUrlEncoded
    @POST("red/sendRoomRedPack")
    fun sendRoomRedPack(
        @Field("uid") uid: Int,
        @Field("auid") auid: String,
        @Field("nick") nick: String,
        @Field("coin") coin: String,
        @Field("num") num: String,
        @Field("type") type: String
    ): Observable<CommonParseModel<RedpacketModel>>

    /**
     * grabRoomRedPack sends only the uid and the packet id.
     */
    @FormUrlEncoded
    @POST("red/grabRoomRedPack")
    fun grabRoomRedPack(@Field("uid") uid: Int, @Field("id") id: String): Observable<CommonParseModel<RoomRedpackOpenResult>>
}
