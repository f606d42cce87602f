/*
 * Declares the guild/ endpoints behind GuildReposity as a Retrofit interface. Every method is
 * @FormUrlEncoded, posts its @Field values as a form body, and receives a CommonParseModel-wrapped
 * payload. The field keys are not uniform: the caller goes out as uid in most calls but as userId
 * in one getOrganizeInfo overload and in organizeApply. The guild id appears as organize_id,
 * organizeId or guildId, so each key must stay exactly as written.
 */
package com.galmeto.base.service.guild

import com.galmeto.base.bean.AllGuildMemberBean
import com.galmeto.base.bean.BannedTalkBean
import com.galmeto.base.bean.ChatInforMationBean
import com.galmeto.base.bean.GuildInfoModel
import com.galmeto.base.bean.GuildMemberListModel
import com.galmeto.base.bean.GuildListModel
import com.galmeto.base.bean.common.CommonParseModel
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/** Platform API calls of GuildReposity, one path each: guild/<method name>, form fields named after the parameters. */
interface GuildService {
    /**
     * uid is a String field here.
     */
    @FormUrlEncoded
    @POST("guild/checkIsForbidden")
    fun checkIsForbidden(@Field("uid") uid: String): Observable<CommonParseModel<BannedTalkBean>>

    @FormUrlEncoded
    @POST("guild/unforbiddenTalk")
    fun unforbiddenTalk(@Field("uid") uid: Int, @Field("bannedId") bannedId: String): Observable<CommonParseModel<Any>>

    /**
     * Both getOrganizeInfo methods post to the same path. This one sends userId and organize_id
     * and decodes a GuildInfoModel.
     */
    @FormUrlEncoded
    @POST("guild/getOrganizeInfo")
    fun getOrganizeInfo(
        @Field("userId") userId: Int,
        @Field("organize_id") organize_id: String
    ): Observable<CommonParseModel<GuildInfoModel>>

    /**
     * This overload sends uid and auid as Ints to the same path and decodes a ChatInforMationBean.
     */
    @FormUrlEncoded
    @POST("guild/getOrganizeInfo")
    fun getOrganizeInfo(
        @Field("uid") uid: Int,
        @Field("auid") auid: Int
    ): Observable<CommonParseModel<ChatInforMationBean>>

    /**
     * The guild id goes out under the key guildId.
     */
    @FormUrlEncoded
    @POST("guild/organizeUserList")
    fun organizeUserList(@Field("guildId") guildId: String): Observable<CommonParseModel<AllGuildMemberBean>>

    /**
     * The caller is keyed userId here and the guild organizeId, in camelCase unlike organize_id
     * elsewhere.
     */
    @FormUrlEncoded
    @POST("guild/organizeApply")
    fun organizeApply(
        @Field("userId") userId: Int,
        @Field("organizeId") organizeId: String
    ): Observable<CommonParseModel<Any>>

    /**
     * Has the same three fields as searchMemberList. isNew is a String, not an Int flag.
     */
    @FormUrlEncoded
    @POST("guild/organizeMemberList")
    fun organizeMemberList(
        @Field("uid") uid: Int,
        @Field("searchId") searchId: String,
        @Field("isNew") isNew: String
    ): Observable<CommonParseModel<GuildMemberListModel>>

    /**
     * The payload is a bare List of the nested MemeberBean type.
     */
    @FormUrlEncoded
    @POST("guild/searchMemberList")
    fun searchMemberList(
        @Field("uid") uid: Int,
        @Field("searchId") searchId: String,
        @Field("isNew") isNew: String
    ): Observable<CommonParseModel<List<GuildMemberListModel.MemeberBean>>>

    @FormUrlEncoded
    @POST("guild/addOrgAdmin")
    fun addOrgAdmin(@Field("uid") uid: Int, @Field("addUid") addUid: String): Observable<CommonParseModel<Any>>

    /**
     * operateUid is sent as an Int and delUid as a String, both next to uid.
     */
    @FormUrlEncoded
    @POST("guild/delOrgMember")
    fun delOrgMember(
        @Field("uid") uid: Int,
        @Field("operateUid") operateUid: Int,
        @Field("delUid") delUid: String
    ): Observable<CommonParseModel<Any>>

    /**
     * All three fields are Strings, including uid.
     */
    @FormUrlEncoded
    @POST("guild/leaveOrganizeMember")
    fun leaveOrganizeMember(
        @Field("uid") uid: String,
        @Field("leaveUid") leaveUid: String,
        @Field("out_form") out_form: String
    ): Observable<CommonParseModel<Any>>

    /**
     * The payload is decoded as a flat map of String to String, so no bean guards its shape.
     */
    @FormUrlEncoded
    @POST("guild/getGuildApplyStatus")
    fun getGuildApplyStatus(
        @Field("uid") uid: Int,
        @Field("invited_log_id") invited_log_id: String
    ): Observable<CommonParseModel<Map<String, String>>>

    /**
     * Sends five fields: status is the only Int, and organize_id, invited_log_id and type are
     * Strings.
     */
    @FormUrlEncoded
    @POST("guild/dealGuildApply")
    fun dealGuildApply(
        @Field("uid") uid: Int,
        @Field("organize_id") organize_id: String,
        @Field("invited_log_id") invited_log_id: String,
        @Field("type") type: String,
        @Field("status") status: Int
    ): Observable<CommonParseModel<Any>>

    /**
     * Has no uid field: only invited_log_id and status are posted.
     */
    @FormUrlEncoded
    @POST("guild/inviteUserOperate")
    fun inviteUserOperate(
        @Field("invited_log_id") invited_log_id: String,
        @Field("status") status: Int
    ): Observable<CommonParseModel<Any>>

    /**
     * level is an Int sent as decimal text next to uid.
     */
    @FormUrlEncoded
    @POST("guild/organizeList")
    fun organizeList(@Field("uid") uid: Int, @Field("level") level: Int): Observable<CommonParseModel<List<GuildListModel>>>

    /**
     * name and notice are posted as given, and the result is an untyped Any.
     */
    @FormUrlEncoded
    @POST("guild/createOrganize")
    fun createOrganize(@Field("uid") uid: Int, @Field("name") name: String, @Field("notice") notice: String): Observable<CommonParseModel<Any>>

    /**
     * Sends the same name and notice fields as createOrganize plus organize_id.
     */
    @FormUrlEncoded
    @POST("guild/editOrganize")
    fun editOrganize(
        @Field("uid") uid: Int,
        @Field("organize_id") organize_id: String,
        @Field("name") name: String,
        @Field("notice") notice: String
    ): Observable<CommonParseModel<Any>>

    /**
     * keyword is posted unchanged, and the matches are decoded as a List of GuildListModel.
     */
    @FormUrlEncoded
    @POST("guild/searchOrganize")
    fun searchOrganize(@Field("uid") uid: Int, @Field("keyword") keyword: String): Observable<CommonParseModel<List<GuildListModel>>>
}
