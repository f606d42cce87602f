/*
 * Declares the fan-group endpoints used by FanGroupReposity as a Retrofit interface. Each method
 * posts a form body to a fan/ path and returns an Observable of CommonParseModel around the
 * payload. Every method is @FormUrlEncoded and has at least one @Field, so none posts an empty
 * body. uid and auid go out as decimal text under exactly those keys.
 */
package com.galmeto.base.service.fanggroup

import com.galmeto.base.bean.AllFansTotalBean
import com.galmeto.base.bean.FanChatRoomList
import com.galmeto.base.bean.FanMemberBean
import com.galmeto.base.bean.FanModelBean
import com.galmeto.base.bean.FinishTask
import com.galmeto.base.bean.GroupGoalBean
import com.galmeto.base.bean.PrivilegeBean
import com.galmeto.base.bean.RealLoveBean
import com.galmeto.base.bean.common.CommonParseModel
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/** Platform API calls of FanGroupReposity, one path each: fan/<method name>, form fields named after the parameters. */
interface FanGroupService {
    /**
     * isTotal is an Int flag sent as decimal text, so 1 becomes isTotal=1. The values the server
     * accepts are not fixed by this code.
     */
    @FormUrlEncoded
    @POST("fan/getAllFansTotalList")
    fun getAllFansTotalList(
        @Field("uid") uid: Int,
        @Field("isTotal") isTotal: Int
    ): Observable<CommonParseModel<AllFansTotalBean>>

    @FormUrlEncoded
    @POST("fan/getHomeFansGroupPage")
    fun getHomeFansGroupPage(@Field("uid") uid: Int): Observable<CommonParseModel<List<FanModelBean>>>

    /**
     * The result is an untyped Any payload.
     */
    @FormUrlEncoded
    @POST("fan/goOutFanGroup")
    fun goOutFanGroup(@Field("uid") uid: Int, @Field("auid") auid: Int): Observable<CommonParseModel<Any>>

    /**
     * These are paging fields: cpi and limit are Ints here and become form text, so cpi=1 and
     * limit=20 go out as cpi=1&limit=20.
     */
    @FormUrlEncoded
    @POST("fan/getFansGroupManagement")
    fun getFansGroupManagement(
        @Field("uid") uid: Int,
        @Field("auid") auid: Int,
        @Field("cpi") cpi: Int,
        @Field("limit") limit: Int
    ): Observable<CommonParseModel<FanChatRoomList>>

    /**
     * The payload is a List of GroupGoalBean, which is why the repository unwraps it with
     * listFilterHttpCode.
     */
    @FormUrlEncoded
    @POST("fan/getFansGroupTask")
    fun getFansGroupTask(
        @Field("uid") uid: Int,
        @Field("auid") auid: Int
    ): Observable<CommonParseModel<List<GroupGoalBean>>>

    @FormUrlEncoded
    @POST("fan/getFansTitleInfo")
    fun getFansTitleInfo(@Field("uid") uid: Int, @Field("auid") auid: Int): Observable<CommonParseModel<RealLoveBean>>

    /**
     * Sends three Int fields, so argument order is the only thing keeping uid, auid and taskid
     * apart.
     */
    @FormUrlEncoded
    @POST("fan/finishFansGroupTask")
    fun finishFansGroupTask(
        @Field("uid") uid: Int,
        @Field("auid") auid: Int,
        @Field("taskid") taskid: Int
    ): Observable<CommonParseModel<FinishTask>>

    @FormUrlEncoded
    @POST("fan/getFansGroupPrivilegePage")
    fun getFansGroupPrivilegePage(
        @Field("uid") uid: Int,
        @Field("auid") auid: Int
    ): Observable<CommonParseModel<List<PrivilegeBean>>>

    /**
     * Unlike getFansGroupManagement, cpi and limit are Strings here. The server receives the same
     * text either way.
     */
    @FormUrlEncoded
    @POST("fan/getFansMember")
    fun getFansMember(
        @Field("uid") uid: Int,
        @Field("auid") auid: Int,
        @Field("cpi") cpi: String,
        @Field("limit") limit: String
    ): Observable<CommonParseModel<FanMemberBean>>
}
