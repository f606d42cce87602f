/*
 * Declares the Retrofit form POSTs that MomentReposity wraps. Every reply except momentActivity's
 * decodes as CommonParseModel around its payload; momentActivity decodes straight into
 * CommonListResult<MomentMsg>. The @Field string is the key sent, and the Kotlin parameter only
 * supplies the value. Because every parameter is non-null, each field is always present in the
 * body.
 */
package com.galmeto.base.service.moment

import com.galmeto.base.bean.RecommendBean
import com.galmeto.base.bean.CommentBean
import com.galmeto.base.bean.LastIdModel
import com.galmeto.base.bean.MomentCommentBean
import com.galmeto.base.bean.MomentModel
import com.galmeto.base.bean.MomentMsg
import com.galmeto.base.bean.MomentShare
import com.galmeto.base.bean.MomentVideo
import com.galmeto.base.bean.MomontLike
import com.galmeto.base.bean.ReplyBean
import com.galmeto.base.bean.ShareConfirmBean
import com.galmeto.base.bean.common.CommonListResult
import com.galmeto.base.bean.common.CommonParseModel
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/** Platform API calls of MomentReposity, one path each: moment/<method name>, form fields named after the parameters. */
interface MomentService {
    /**
     * momentList and smallMomentList share eight keys. They differ in is_fine versus mine_type and
     * in the type of list_num, which is an Int here and a String there. Retrofit writes the Int as
     * decimal text, so list_num looks the same on the wire either way.
     */
    @FormUrlEncoded
    @POST("moment/momentList")
    fun momentList(
        @Field("topic") topic: String,
        @Field("last_id") last_id: String,
        @Field("uid") uid: String,
        @Field("muid") muid: String,
        @Field("extra") extra: String,
        @Field("from_type") from_type: String,
        @Field("topic_sort") topic_sort: String,
        @Field("topicid") topicid: String,
        @Field("is_fine") is_fine: String,
        @Field("list_num") list_num: Int
    ): Observable<CommonParseModel<LastIdModel<MomentModel>>>

    @FormUrlEncoded
    @POST("moment/smallMomentList")
    fun smallMomentList(
        @Field("topic") topic: String,
        @Field("last_id") last_id: String,
        @Field("uid") uid: String,
        @Field("muid") muid: String,
        @Field("extra") extra: String,
        @Field("from_type") from_type: String,
        @Field("topic_sort") topic_sort: String,
        @Field("topicid") topicid: String,
        @Field("mine_type") mine_type: Int,
        @Field("list_num") list_num: String
    ): Observable<CommonParseModel<LastIdModel<MomentModel>>>

    /**
     * shortVideo and singleShortVideo decode into the same LastIdModel<MomentVideo>, even though
     * one sends last_id and the other authid.
     */
    @FormUrlEncoded
    @POST("moment/shortVideo")
    fun shortVideo(
        @Field("last_id") last_id: String,
        @Field("uid") uid: String
    ): Observable<CommonParseModel<LastIdModel<MomentVideo>>>

    @FormUrlEncoded
    @POST("moment/singleShortVideo")
    fun singleShortVideo(
        @Field("authid") authid: String,
        @Field("uid") uid: String
    ): Observable<CommonParseModel<LastIdModel<MomentVideo>>>

    /**
     * The key is singleid, not authid, although other moment calls identify a moment by authid.
     */
    @FormUrlEncoded
    @POST("moment/singmoment")
    fun singmoment(
        @Field("singleid") singleid: String,
        @Field("uid") uid: String
    ): Observable<CommonParseModel<LastIdModel<MomentModel>>>

    /**
     * type is the only Int key named type in this interface; comment and commentLike send it as a
     * String. All of them reach the server as text.
     */
    @FormUrlEncoded
    @POST("moment/momentLike")
    fun momentLike(
        @Field("uid") uid: String,
        @Field("authid") authid: String,
        @Field("type") type: Int
    ): Observable<CommonParseModel<MomontLike>>

    @FormUrlEncoded
    @POST("moment/destroy")
    fun destroy(@Field("uid") uid: String, @Field("authid") authid: String): Observable<CommonParseModel<Any>>

    @FormUrlEncoded
    @POST("moment/reportMoment")
    fun reportMoment(
        @Field("uid") uid: String,
        @Field("authid") authid: String,
        @Field("reason") reason: String
    ): Observable<CommonParseModel<Any>>

    @FormUrlEncoded
    @POST("moment/shareMoment")
    fun shareMoment(
        @Field("uid") uid: String,
        @Field("authid") authid: String
    ): Observable<CommonParseModel<MomentShare>>

    /**
     * authRandStr is sent under that exact mixed-case key alongside uid and authid.
     */
    @FormUrlEncoded
    @POST("moment/shareConfirm")
    fun shareConfirm(
        @Field("uid") uid: String,
        @Field("authid") authid: String,
        @Field("authRandStr") authRandStr: String
    ): Observable<CommonParseModel<ShareConfirmBean>>

    @FormUrlEncoded
    @POST("moment/viewCount")
    fun viewCount(@Field("authids") authids: String): Observable<CommonParseModel<Any>>

    /**
     * Retrofit URL-encodes content, so spaces, & or = in a comment do not break the form body.
     */
    @FormUrlEncoded
    @POST("moment/comment")
    fun comment(
        @Field("authid") authid: String,
        @Field("uid") uid: String,
        @Field("type") type: String,
        @Field("content") content: String
    ): Observable<CommonParseModel<CommentBean>>

    /**
     * reply keys the target by id and carries its own URL-encoded content field.
     */
    @FormUrlEncoded
    @POST("moment/reply")
    fun reply(
        @Field("id") id: String,
        @Field("content") content: String,
        @Field("uid") uid: String
    ): Observable<CommonParseModel<ReplyBean>>

    @FormUrlEncoded
    @POST("moment/commentList")
    fun commentList(
        @Field("authid") authid: String,
        @Field("uid") uid: String,
        @Field("type") type: String,
        @Field("cid") cid: String
    ): Observable<CommonParseModel<MomentCommentBean>>

    /**
     * replyList's payload is a bare list inside CommonParseModel, which is why the repository
     * unwraps it with listFilterHttpCode.
     */
    @FormUrlEncoded
    @POST("moment/replyList")
    fun replyList(
        @Field("id") id: String,
        @Field("uid") uid: String,
        @Field("cpi") cpi: String
    ): Observable<CommonParseModel<List<ReplyBean>>>

    /**
     * comment_type and type are separate keys, and both are required on every call.
     */
    @FormUrlEncoded
    @POST("moment/commentLike")
    fun commentLike(
        @Field("comment_type") comment_type: String,
        @Field("type") type: String,
        @Field("uid") uid: String,
        @Field("id") id: String
    ): Observable<CommonParseModel<Any>>

    @FormUrlEncoded
    @POST("moment/delcomment")
    fun delcomment(@Field("id") id: String): Observable<CommonParseModel<CommentBean>>

    /**
     * The reply type is CommonListResult directly, with no CommonParseModel around it, so the
     * repository needs listOnlyFilterHttpCode rather than filterHttpCode.
     */
    @FormUrlEncoded
    @POST("moment/momentActivity")
    fun momentActivity(@Field("uid") uid: String, @Field("cpi") cpi: String): Observable<CommonListResult<MomentMsg>>

    @FormUrlEncoded
    @POST("moment/setRead")
    fun setRead(@Field("uid") uid: String): Observable<CommonParseModel<Any>>

    @FormUrlEncoded
    @POST("moment/deMoment")
    fun deMoment(@Field("id") id: String, @Field("uid") uid: String): Observable<CommonParseModel<RecommendBean>>

    /**
     * page is a String key here, not an Int, and reaches the server exactly as passed.
     */
    @FormUrlEncoded
    @POST("moment/recommendList")
    fun recommendList(@Field("page") page: String, @Field("uid") uid: String): Observable<CommonParseModel<List<RecommendBean>>>
}
